package results;

/**
 * The result of a call that answers nothing (its callers return null).
 */
public final class EmptyResult {
    private EmptyResult() {
    }
}
