/*
 * Forwards consumed-channel cancellation unchanged to ChannelCancellation.cancelConsumed.
 */
package app.channel2;

public abstract class ChannelUtils {
    public static final void cancelConsumedChannel(ReceiveChannel channel, Throwable cause) {
        ChannelCancellation.cancelConsumed(channel, cause);
    }
}
