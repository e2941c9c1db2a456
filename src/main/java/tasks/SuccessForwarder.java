/*
 * Delivers a successful task's result to an OnSuccessListener through an executor. clear nulls the
 * listener under a lock that SuccessDispatch also takes, so a cleared listener receives nothing.
 */
package tasks;

import java.util.concurrent.Executor;

final class SuccessForwarder implements CompletionListener {
  private OnSuccessListener listener;
  private final Executor executor;
  private final Object lock = new Object();

  public SuccessForwarder(Executor executor, OnSuccessListener listener) {
    this.executor = executor;
    this.listener = listener;
  }

  static OnSuccessListener getListener(SuccessForwarder owner) {
    return owner.listener;
  }

  static Object getLock(SuccessForwarder owner) {
    return owner.lock;
  }

  @Override
  public final void onComplete(Task task) {
    // Failed and canceled tasks return here, and a null listener means clear already ran, so
    // nothing is posted.
    if (!task.isSuccessful()) {
      return;
    }

    synchronized (lock) {
      if (listener == null) {
        return;
      }
    }

    executor.execute(new SuccessDispatch(this, task));
  }

  @Override
  public final void clear() {
    synchronized (lock) {
      listener = null;
    }
  }
}
