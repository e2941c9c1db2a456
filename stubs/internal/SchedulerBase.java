// Stand-in for a base class of an outside library (a kotlinx.coroutines copy under other names):
// only dispatch.ScheduledDispatcher extends it, passing false, and nothing calls a member of it.
package internal;

public abstract class SchedulerBase {
    protected SchedulerBase(final boolean flag) {
    }
}
