// Stand-in for a base interface of an outside library (a kotlinx.coroutines copy under other names):
// only app.coroutines.CancellableContinuation extends it, and nothing calls a member of it.
package app.coroutines;

public interface DisplaySize {
}
