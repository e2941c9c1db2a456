package coroutinecontext;

/**
 * The context that an exception handler is called in (crash.PreHandlerExceptionHandler).
 */
public interface CoroutineContext {
}
