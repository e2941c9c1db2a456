package callbacks;

/**
 * A call without arguments that its holder runs later: invoke() runs it and returns its result
 * (null where there is none).
 */
public interface Action {
    Object invoke();
}
