/*
 * Channel iteration, where hasNext receives a continuation to resume.
 */
package app.channel2;

import kotlin.coroutines.Continuation;

public interface ChannelIterator {
    Object hasNext(Continuation c);
    Object next();
}
