package coroutinecontext;

/**
 * An element of a context, found there by its key.
 */
public abstract class ContextElement {
    private final Object key;

    protected ContextElement(Object key) {
        this.key = key;
    }
}
