package tasks;

/**
 * Tells whether a task's cancellation was requested, and who wants to know when it is.
 */
public abstract class CancellationToken {
  public abstract boolean isCancellationRequested();

  public abstract CancellationToken onCanceledRequested(CancellationListener listener);
}
