/*
 * Turns success of the token's internal task into an onCanceled call on the wrapped listener.
 */
package tasks;

final class CancelOnSuccessListener implements OnSuccessListener {
  final CancellationListener listener;

  CancelOnSuccessListener(CancellationTokenImpl tokenSource, CancellationListener listener) {
    this.listener = listener;
  }

  @Override
  public final void onSuccess(Object value) {
    listener.onCanceled();
  }
}
