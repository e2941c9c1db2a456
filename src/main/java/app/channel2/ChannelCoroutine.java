/*
 * Makes a coroutine usable as a channel by forwarding the channel calls, except cancel, to a
 * wrapped channel. Cancel goes through the job instead: it builds a cause if none is given and
 * calls onCancelled. onCancelled cancels the wrapped channel and then the coroutine itself.
 */
package app.channel2;

import java.util.concurrent.CancellationException;

import app.continuation.Continuation;
import app.continuation.CoroutineContext;
import app.coroutines.AbstractCoroutine;
import app.coroutines.JobCancellationException;
import app.coroutines.JobUtils;
import callbacks.ValueCallback;

public abstract class ChannelCoroutine extends AbstractCoroutine implements Channel {

    private final Channel _channel;

    public ChannelCoroutine(CoroutineContext parentContext,
                            Channel channel, boolean initParentJob, boolean active)
    {
        super(parentContext, initParentJob, active);
        _channel = channel;
    }

    protected final Channel getDelegate() { return _channel; }
    /**
     * Returns the coroutine rather than the wrapped channel, so callers keep going through these
     * overrides, including the job-aware cancel.
     */
    public final Channel getChannel() { return this; }

    @Override
    public void onCancelled(Throwable cause) {
        CancellationException cause2 = JobUtils.toCancellationExceptionWithDefaults(this, cause, null, 1, null);
        _channel.cancel(cause2);
        // The channel is cancelled before the job, and both get the same exception object.
        cancelInternal(cause2);
    }


    // Channel delegation

    @Override
    public Object receive(Continuation cont) {
        return _channel.receive(cont);
    }

    @Override
    public final void cancel(CancellationException cause) {
        // Once the job is cancelled, further calls do nothing.
        if (isCancelled()) return;
        // A missing cause is replaced by a job cancellation exception
        onCancelled(cause != null ? cause : new JobCancellationException(JobUtils.cancellationMessage(this), null, this));
    }

    @Override
    public Object trySend(Object element) {
        return _channel.trySend(element);
    }

    @Override
    public ChannelIterator iterator() {
        return _channel.iterator();
    }

    @Override
    public void invokeOnClose(ValueCallback handler) {
        _channel.invokeOnClose(handler);
    }

    @Override
    public Object sendSuspend(Object e, Continuation c) {
        return _channel.sendSuspend(e, c);
    }

    @Override
    public Object tryReceive() {
        return _channel.tryReceive();
    }

    @Override
    public boolean close(Throwable cause) {
        return _channel.close(cause);
    }

    @Override
    public boolean isClosedForSend() {
        return _channel.isClosedForSend();
    }
}
