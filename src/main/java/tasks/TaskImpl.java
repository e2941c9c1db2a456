/*
 * Keeps a task's single completion under one lock. trySetResult, trySetException and setCanceled
 * each set complete once and return false on any later call, then drain the listener queue after
 * the lock is released. Listeners are wrapped as CompletionListener forwarders and enqueued by
 * add. When the task is already complete, add drains at once, so listeners added late still run.
 * The getters read state under the same lock, and getResult turns cancellation and failure into
 * exceptions; the set methods throw DuplicateTaskCompletionException where the try methods would
 * return false.
 */
package tasks;

import java.util.concurrent.CancellationException;
import java.util.concurrent.Executor;

/**
 * The Task that a TaskCompletionSource, a CancellationTokenSource and Tasks complete. It completes
 * once; listeners added before or after completion each run once, through their executor.
 */
final class TaskImpl extends Task {
  private final Object lock = new Object();
  private final ListenerQueue listeners = new ListenerQueue();
  private boolean complete;
  private boolean canceled;
  private Object result;
  private Exception exception;

  @Override
  public boolean isComplete() {
    synchronized (lock) {
      return complete;
    }
  }

  @Override
  public boolean isSuccessful() {
    synchronized (lock) {
      // Success means completed with neither cancellation nor a stored failure, so a task
      // completed with a null result still counts as successful.
      return complete && !canceled && exception == null;
    }
  }

  @Override
  public boolean isCanceled() {
    synchronized (lock) {
      return canceled;
    }
  }

  @Override
  public Object getResult() {
    synchronized (lock) {
      if (!complete) {
        throw new IllegalStateException("Task is not yet complete");
      }
      // The checks run in this order. Cancellation and a failure can never both be set, because
      // each setter requires complete to still be false.
      if (canceled) {
        throw new CancellationException("Task is already canceled.");
      }
      if (exception != null) {
        throw new TaskExecutionException(exception);
      }
      return result;
    }
  }

  @Override
  public Exception getException() {
    synchronized (lock) {
      return exception;
    }
  }

  @Override
  public Task addOnSuccessListener(Executor executor, OnSuccessListener listener) {
    return add(new SuccessForwarder(executor, listener));
  }

  @Override
  public Task addOnFailureListener(Executor executor, OnFailureListener listener) {
    return add(new FailureForwarder(executor, listener));
  }

  @Override
  public Task addOnCanceledListener(final Executor executor, final OnCanceledListener listener) {
    // Only the canceled case is forwarded: onComplete ignores success and failure, and clear does
    // nothing for this listener.
    return add(new CompletionListener() {
      @Override
      public void onComplete(Task task) {
        if (task.isCanceled()) {
          executor.execute(listener::onCanceled);
        }
      }

      @Override
      public void clear() {
      }
    });
  }

  private Task add(CompletionListener listener) {
    // The listener is enqueued before complete is checked. If the check came first, a completion
    // landing between the two would drain before the enqueue and the listener would never run.
    listeners.enqueue(listener);
    synchronized (lock) {
      if (!complete) {
        return this;
      }
    }
    listeners.drain(this);
    return this;
  }

  public void setResult(Object value) {
    if (!trySetResult(value)) {
      throw DuplicateTaskCompletionException.create(this);
    }
  }

  public boolean trySetResult(Object value) {
    synchronized (lock) {
      if (complete) {
        return false;
      }
      complete = true;
      result = value;
    }
    // The drain runs after the lock is released, so listener code never runs while this task's
    // lock is held.
    listeners.drain(this);
    return true;
  }

  public void setException(Exception failure) {
    if (!trySetException(failure)) {
      throw DuplicateTaskCompletionException.create(this);
    }
  }

  public boolean trySetException(Exception failure) {
    // A null failure is refused before the lock is taken. This keeps a failed task's exception
    // non-null, which isSuccessful and getResult rely on to tell failure from success.
    if (failure == null) {
      throw new NullPointerException("Exception must not be null");
    }
    synchronized (lock) {
      if (complete) {
        return false;
      }
      complete = true;
      exception = failure;
    }
    listeners.drain(this);
    return true;
  }

  /** Cancels the task unless it is already complete; returns whether it did. */
  public boolean setCanceled() {
    synchronized (lock) {
      if (complete) {
        return false;
      }
      complete = true;
      canceled = true;
    }
    listeners.drain(this);
    return true;
  }
}
