package functional;

/**
 * Only hands the wrapped target to AnnotationValue; it adds no state of its own.
 */
public abstract class ObjectWrapper extends AnnotationValue {
    protected ObjectWrapper(Object target) {
        super(target);
    }
}
