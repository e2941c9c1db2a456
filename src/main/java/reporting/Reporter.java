package reporting;

/**
 * Reports what happens to its listeners.
 */
public interface Reporter {
    /**
     * A listener of a Reporter; each callback that it does not override is ignored.
     */
    interface ListenerCallbacks {
    }
}
