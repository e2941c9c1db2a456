/*
 * Bridges a source task to a continuation task. When the source completes, onComplete schedules a
 * ContinuationDispatch on the given executor. Once the task returned by the continuation settles,
 * the success, failure and cancellation callbacks copy its outcome into completionSource. The same
 * object therefore acts as the queued CompletionListener and as the listener on the returned task.
 */
package tasks;

import java.util.concurrent.Executor;

final class ContinuationListener implements
    OnSuccessListener,
    OnFailureListener,
    OnCanceledListener,
    CompletionListener {

  private final Continuation continuation;
  private final TaskImpl completionSource;
  private final Executor executor;

  public ContinuationListener(Executor executor, Continuation continuation, TaskImpl completionSource) {
    this.executor = executor;
    this.continuation = continuation;
    this.completionSource = completionSource;
  }

  @Override
  public final void onComplete(Task task) {
    executor.execute(new ContinuationDispatch(this, task));
  }

  @Override
  public final void onSuccess(Object extensionResult) {
    completionSource.setResult(extensionResult);
  }

  @Override
  public final void onFailure(Exception exception) {
    completionSource.setException(exception);
  }

  @Override
  public final void onCanceled() {
    completionSource.setCanceled();
  }

  /**
   * Static accessor that lets ContinuationDispatch reach the private continuation.
   */
  static Continuation getContinuation(ContinuationListener owner) {
    return owner.continuation;
  }

  @Override
  public final void clear() {
    throw new UnsupportedOperationException();
  }
}
