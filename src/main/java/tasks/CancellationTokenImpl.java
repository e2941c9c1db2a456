/*
 * Models cancellation as a one-shot internal task: cancel completes it with null,
 * isCancellationRequested reports whether it is complete, and registered listeners run on the main
 * thread once it succeeds.
 */
package tasks;

final class CancellationTokenImpl extends CancellationToken {
  private final TaskImpl source = new TaskImpl();

  public CancellationTokenImpl() {}

  @Override
  public final boolean isCancellationRequested() {
    return source.isComplete();
  }

  @Override
  public final CancellationToken onCanceledRequested(final CancellationListener listener) {
    source.addOnSuccessListener(TaskExecutors.mainThread, new CancelOnSuccessListener(this, listener));
    return this;
  }

  public final void cancel() {
    source.trySetResult(null);
  }
}
