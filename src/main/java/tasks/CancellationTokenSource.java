package tasks;

/**
 * A signal to cancel a Task.
 */

public class CancellationTokenSource {
  
  /**
   * getToken() returns this same object, so cancel() here is what the token's listeners observe.
   */
  private final CancellationTokenImpl tokenSource = new CancellationTokenImpl();

  public CancellationTokenSource() {}

  /**
   * Signal to cancel a Task.
   */
  public void cancel() {
    tokenSource.cancel();
  }

  /**
   * @return the CancellationToken that will be cancelled by cancel().
   */
  public CancellationToken getToken() {
    return tokenSource;
  }
}
