package callbacks;

/**
 * A call with one argument that its holder runs later: invoke(value) runs it and returns its
 * result (null where there is none).
 */
public interface ValueCallback {
    Object invoke(Object value);
}
