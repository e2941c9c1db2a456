/*
 * Cancels a channel whose consumer has finished. A null cause stays null, a CancellationException
 * passes through, and any other failure becomes the cause of a new one.
 */
package app.channel2;

import java.util.concurrent.CancellationException;

import kotlinx.coroutines.ExceptionsKt;

abstract class ChannelCancellation {
    public static final void cancelConsumed(ReceiveChannel channel, Throwable cause) {
        CancellationException cause2 = null;
        if (cause != null) {
            if (cause instanceof CancellationException)
                cause2 = (CancellationException)cause;
            if (cause2 == null)
                cause2 = ExceptionsKt.CancellationException("Channel was consumed, consumer had failed", cause);
        }
        channel.cancel(cause2);
    }
}
