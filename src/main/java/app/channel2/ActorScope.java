package app.channel2;

import kotlinx.coroutines.CoroutineScope;

/**
 * Scope of an actor coroutine: a coroutine scope that is also the sending side of its channel.
 */
public interface ActorScope extends CoroutineScope, SendChannel {
    /**
     * The send-only side of the actor's channel.
     */
    public abstract SendChannel getChannel();
}
