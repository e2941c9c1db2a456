/*
 * A task bound to a continuation's context that, when run, schedules a delay of timeMillis on that
 * context's Delay and resumes afterwards.
 */
package app.coroutines;

import kotlin.coroutines.Continuation;
import internal.TaskBase;

final class DelayedResumeTask extends TaskBase implements Runnable {
    public final long timeMillis;

    public DelayedResumeTask(long j, Continuation continuation) {
        super(continuation.getContext(), continuation);
        this.timeMillis = j;
    }

    @Override
    public void run() {
        // The Delay is looked up from this task's own context, which the constructor takes from
        // the continuation.
        resumeAfterDelay(DelayFactory.scheduleDelay(this.timeMillis, DelayKt.getDelay(getContext()), this));
    }

    @Override
    public String nameString() {
        return super.nameString() + "(timeMillis=" + this.timeMillis + ")";
    }
}
