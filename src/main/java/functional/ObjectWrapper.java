package functional;

/**
 * Only hands the wrapped target to BaseWrapper; it adds no state of its own.
 */
public abstract class ObjectWrapper extends BaseWrapper {
    protected ObjectWrapper(Object target) {
        super(target);
    }
}
