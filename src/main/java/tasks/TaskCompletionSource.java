package tasks;

/**
 * A TaskCompletionSource is responsible for creating a Task and explicitly transitioning
 * its state to completed.
 */

public class TaskCompletionSource {
  /**
   * The task handed out by getTask(). Every completion method here goes to this one object.
   */
  private final TaskImpl source = new TaskImpl();

  public TaskCompletionSource() {}

  /**
   * Token listeners run on the main thread, so cancellation reaches the task asynchronously after
   * cancel().
   */
  public TaskCompletionSource(final CancellationToken token) {
      token.onCanceledRequested(new CancellationForwarder(this));
  }

  /**
   * @return the Task owned by this TaskCompletionSource.
   */
  public Task getTask() {
    return source;
  }

  /**
   * @param result object that will be placed as a result of task.
   */
  public void setResult(Object result) {
    source.setResult(result);
  }

  public boolean trySetResult(Object result) {
    return source.trySetResult(result);
  }

  /**
   * @param exception object that will be placed as a failure of task.
   */
  public void setException(Exception exception) {
    source.setException(exception);
  }

  public boolean trySetException(Exception exception) {
    return source.trySetException(exception);
  }

  static TaskImpl getSource(TaskCompletionSource owner) {
    return owner.source;
  }
}
