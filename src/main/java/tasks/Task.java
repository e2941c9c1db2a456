package tasks;

import java.util.concurrent.Executor;

/**
 * Work that completes later with a result, a failure or a cancellation. Listeners added without
 * an executor run on the main thread.
 */
public abstract class Task {
  public abstract boolean isComplete();

  public abstract boolean isSuccessful();

  public abstract boolean isCanceled();

  /**
   * @throws IllegalStateException if the task is not complete.
   * @throws java.util.concurrent.CancellationException if it was canceled.
   * @throws TaskExecutionException wrapping the failure if it failed.
   */
  public abstract Object getResult();

  /** The failure, or null when the task is not complete, succeeded or was canceled. */
  public abstract Exception getException();

  public Task addOnSuccessListener(OnSuccessListener listener) {
    return addOnSuccessListener(TaskExecutors.mainThread, listener);
  }

  public abstract Task addOnSuccessListener(Executor executor, OnSuccessListener listener);

  public Task addOnFailureListener(OnFailureListener listener) {
    return addOnFailureListener(TaskExecutors.mainThread, listener);
  }

  public abstract Task addOnFailureListener(Executor executor, OnFailureListener listener);

  public abstract Task addOnCanceledListener(Executor executor, OnCanceledListener listener);
}
