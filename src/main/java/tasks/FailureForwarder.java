/*
 * Delivers a task's failure to an OnFailureListener through a chosen executor; clear nulls the
 * listener under the lock, so later completions are ignored.
 */
package tasks;

import java.util.concurrent.Executor;

final class FailureForwarder implements CompletionListener {
  private OnFailureListener listener;
  private final Executor executor;
  private final Object lock = new Object();

  public FailureForwarder(Executor executor, OnFailureListener listener) {
    this.executor = executor;
    this.listener = listener;
  }

  static OnFailureListener getListener(FailureForwarder owner) {
    return owner.listener;
  }

  static Object getLock(FailureForwarder owner) {
    return owner.lock;
  }

  /**
   * Successful and canceled tasks are skipped, so only failed tasks are dispatched; the check
   * under the lock avoids scheduling work after clear.
   */
  @Override
  public final void onComplete(Task task) {
    if (task.isSuccessful() || task.isCanceled()) {
      return;
    }

    synchronized (lock) {
      if (listener == null) {
        return;
      }
    }

    executor.execute(new FailureDispatch(this, task));
  }

  @Override
  public final void clear() {
    synchronized (lock) {
      listener = null;
    }
  }
}
