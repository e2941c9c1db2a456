/*
 * Runs an actor's body as a coroutine that owns a channel, and closes that channel when the body
 * ends: with no cause on normal completion, or with the cause on cancellation.
 */
package app.channel2;

import kotlin.Unit;

import app.continuation.CoroutineContext;
import app.coroutines.CoroutineExceptionHandling;

final class ActorCoroutine extends ChannelCoroutine implements ActorScope {
    public ActorCoroutine(CoroutineContext parentContext, Channel channel) {
        super(parentContext, channel, true, true);
    }

    protected void onCompletedValue(Unit value) {
        // Mask bit 1 makes closeWithDefaults pass a null cause, so normal completion closes the
        // channel without an error.
        SendChannel.SendDefaults.closeWithDefaults(getDelegate(), null, 1, null);
    }

    @Override
    public void onCompleted(Object value) {
        onCompletedValue((Unit)value);
    }

    @Override
    protected void onCancellation(Throwable cause, boolean handled) {
        // A false result from close means the channel did not take the cause, so it is reported as
        // uncaught unless it was already handled.
        if (!getDelegate().close(cause)) {
            if (!handled) CoroutineExceptionHandling.handleUncaught(getContext(), cause);
        }
    }

    @Override
    public boolean isActive() {
        return super.isActive();
    }
}
