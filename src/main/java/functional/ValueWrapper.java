package functional;

/**
 * Only hands the wrapped target to BaseWrapper; it adds no state of its own.
 */
public abstract class ValueWrapper extends BaseWrapper {
    protected ValueWrapper(Object target) {
        super(target);
    }
}
