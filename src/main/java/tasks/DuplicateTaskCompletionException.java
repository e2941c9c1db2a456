/*
 * Builds the error used when a task is completed a second time, with a message that describes the
 * outcome the task already has.
 */
package tasks;

public final class DuplicateTaskCompletionException extends IllegalStateException {
  private DuplicateTaskCompletionException(String detailMessage, Throwable cause) {
    super(detailMessage, cause);
  }

  /**
   * An incomplete task yields a plain IllegalStateException. Otherwise a task that succeeded with
   * 5 gives "Complete with: result 5", and a failed task's exception becomes the cause.
   */
  public static IllegalStateException create(Task task) {
    if (!task.isComplete()) {
      return new IllegalStateException(
          "DuplicateTaskCompletionException can only be created from completed Task.");
    }
    Exception failureCause = task.getException();
    String prefix = null;
    if (failureCause != null) {
      prefix = "failure";
    } else if (task.isSuccessful()) {
      prefix = "result " + task.getResult();
    } else if (task.isCanceled()) {
      prefix = "cancellation";
    } else {
      prefix = "unknown issue";
    }

    return new DuplicateTaskCompletionException("Complete with: " + prefix, failureCause);
  }
}
