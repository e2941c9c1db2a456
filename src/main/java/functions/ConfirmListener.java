package functions;

/**
 * A call with six arguments that its holder runs later: invoke runs it and returns its result
 * (null where there is none).
 */
public interface ConfirmListener {
    Object invoke(Object p1, Object p2, Object p3, Object p4, Object p5, Object p6);
}
