package coroutines;

import coroutinecontext.MainThread2;

import java.lang.reflect.InvocationTargetException;

/**
 * Handles an exception that a task of the given context did not catch; KEY finds the handler in a context.
 */
public interface ExceptionHandler {
    Object KEY = new Object();

    void handleException(MainThread2 context, Throwable exception) throws IllegalAccessException, InvocationTargetException;
}
