package functional;

/**
 * The base of functional's wrappers (ObjectWrapper, ValueWrapper): it holds the object that a
 * wrapper wraps; the wrappers hand it their target and add nothing.
 */
public abstract class BaseWrapper {
    protected final Object target;

    protected BaseWrapper(Object target) {
        this.target = target;
    }
}
