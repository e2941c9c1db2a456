/*
 * The sending side of a channel, plus a helper that applies a default null cause to close.
 */
package app.channel2;

import callbacks.ValueCallback;

import kotlin.coroutines.Continuation;

public interface SendChannel {
    Object trySend(Object element);
    void invokeOnClose(ValueCallback ecb);
    Object sendSuspend(Object e, Continuation c);
    boolean close(Throwable everythingProcessed);
    boolean isClosedForSend();

    abstract class SendDefaults {
        /**
         * Mask bit 1 passes a null cause, as ActorCoroutine does on normal completion. A non-null
         * last argument throws before close is called.
         */
        public static final boolean closeWithDefaults(SendChannel instance, Throwable cause, int mask, Object unused) {
            if (unused != null) throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: close");
            return instance.close((mask & 1) != 0 ? null : cause);
        }
    }
}
