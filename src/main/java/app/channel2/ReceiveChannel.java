/*
 * The receiving side of a channel: receive with or without a continuation, iterate, or cancel.
 */
package app.channel2;

import java.util.concurrent.CancellationException;

import kotlin.coroutines.Continuation;

public interface ReceiveChannel {

    Object tryReceive();
    Object receive(Continuation c);
    ChannelIterator iterator();
    void cancel(CancellationException cause);

    abstract class ReceiveDefaults {
        /**
         * Mask bit 1 replaces the cause with null. A non-null last argument throws instead of
         * calling cancel.
         */
        public static final void cancelWithDefaults(ReceiveChannel instance, CancellationException cause, int mask, Object unused) {
            if (unused != null) throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: cancel");
            instance.cancel((mask & 1) != 0 ? null : cause);
        }
    }
}
