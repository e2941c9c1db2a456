// Stand-in for a base class of an outside library (a kotlinx.coroutines copy under other names):
// only app.coroutines.DispatchedTask extends it, and nothing calls a member of it.
package app.coroutines;

public abstract class SchedulerBase {
}
