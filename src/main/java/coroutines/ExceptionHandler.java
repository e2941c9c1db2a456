package coroutines;

import coroutinecontext.CoroutineContext;

import java.lang.reflect.InvocationTargetException;

/**
 * Handles an exception that a task of the given context did not catch; KEY finds the handler in a context.
 */
public interface ExceptionHandler {
    Object KEY = new Object();

    void handleException(CoroutineContext context, Throwable exception) throws IllegalAccessException, InvocationTargetException;
}
