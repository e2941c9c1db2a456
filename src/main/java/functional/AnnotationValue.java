package functional;

/**
 * The base of functional's wrappers (ObjectWrapper, ValueWrapper): it holds the object that a
 * wrapper wraps; the wrappers hand it their target and add nothing.
 */
public abstract class AnnotationValue {
    protected final Object target;

    protected AnnotationValue(Object target) {
        this.target = target;
    }
}
