package tasks;

/**
 * Thrown by Task.getResult when the task failed; its cause is the failure.
 */
public class TaskExecutionException extends RuntimeException {
  public TaskExecutionException(Throwable cause) {
    super(cause);
  }
}
