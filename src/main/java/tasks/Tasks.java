/*
 * Factory for tasks that are already finished: each method creates a TaskImpl and at once marks it
 * canceled, failed or successful, so no completion source is needed.
 */
package tasks;

/**
 * Static methods to construct {@link Task} instances.
 */

public abstract class Tasks {

  public static Task forCanceled() {
    TaskImpl completionSource = new TaskImpl();
    completionSource.setCanceled();
    return completionSource;
  }

  public static Task forException(Exception exception) {
    TaskImpl completionSource = new TaskImpl();
    completionSource.setException(exception);
    return completionSource;
  }

  public static Task forResult(Object result) {
    TaskImpl completionSource = new TaskImpl();
    completionSource.setResult(result);
    return completionSource;
  }
}
