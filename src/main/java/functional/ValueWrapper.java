package functional;

/**
 * Only hands the wrapped target to AnnotationValue; it adds no state of its own.
 */
public abstract class ValueWrapper extends AnnotationValue {
    protected ValueWrapper(Object target) {
        super(target);
    }
}
