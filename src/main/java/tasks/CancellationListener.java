package tasks;

/**
 * A listener interface for receiving notification that a task token has been canceled.
 */
public interface CancellationListener {
  /** Called when cancellation was requested from the related token. */
  public void onCanceled();
}
