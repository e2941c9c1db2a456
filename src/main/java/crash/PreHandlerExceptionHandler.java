/*
 * Forwards a coroutine exception to the platform's uncaught-exception pre-handler, and only when
 * the SDK level is 26 or 27; on any other level it does nothing. The static Thread accessor for
 * that pre-handler is looked up by reflection once, and the outcome, a Method or null, is cached
 * in a volatile field. handleException calls the accessor and, if it returns an
 * UncaughtExceptionHandler, passes it the current thread and the exception.
 */
package crash;

import android.os.Build;

import coroutinecontext.ContextElement;
import coroutinecontext.CoroutineContext;

import coroutines.ExceptionHandler;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import org.jetbrains.annotations.Nullable;

/**
 * 在 API 26、27 上，通过反射取得 public static 的 Thread.getUncaughtExceptionPreHandler()，并把异常交给该预处理器。
 */
public final class PreHandlerExceptionHandler extends ContextElement implements ExceptionHandler {
    /**
     * Holds this object itself as a marker meaning the lookup has not run yet; after the first
     * lookup it holds the found Method or null. It is volatile so other threads see the cached
     * outcome.
     */
    @Nullable
    private volatile Object _preHandler = this;

    public PreHandlerExceptionHandler() {
        super(ExceptionHandler.KEY);
    }

    @Nullable
    private Method findPreHandler() {
        Method preHandler = null;

        Object preCache = this._preHandler;
        if (preCache != this) {
            // Looks like we've already tried to find a pre-handler and either failed or succeeded.
            // And the outcome will remain consistent.
            return (Method) preCache;
        }
        try {
            Method method = Thread.class.getDeclaredMethod("getUncaughtExceptionPreHandler");
            // The method is accepted only if it is public and static, because handleException
            // calls it with a null receiver.
            if (Modifier.isPublic(method.getModifiers()) && Modifier.isStatic(method.getModifiers())) {
                preHandler = method;
            }
        } catch (Throwable ex) {
            // ignore
        }

        this._preHandler = preHandler;
        return preHandler;
    }

    @Override
    public void handleException(CoroutineContext context, Throwable exception) throws IllegalAccessException, InvocationTargetException {
        // The two nested checks admit only SDK 26 and 27; for example, SDK 28 fails the inner
        // check and the exception is not forwarded.
        if (Build.VERSION.SDK_INT >= 26) {
            if (Build.VERSION.SDK_INT < 28) {
                Thread.UncaughtExceptionHandler preHandler = null;
                Method preHandlerMethod = findPreHandler();
                Object result = null;
                if (preHandlerMethod != null) {
                    // A null target makes this a static call; IllegalAccessException and
                    // InvocationTargetException propagate to the caller as declared.
                    result = preHandlerMethod.invoke(null);
                }
                if (result instanceof Thread.UncaughtExceptionHandler) {
                    preHandler = (Thread.UncaughtExceptionHandler) result;
                }
                if (preHandler != null) {
                    preHandler.uncaughtException(Thread.currentThread(), exception);
                }
            }
        }
    }
}
