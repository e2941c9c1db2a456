/*
 * Cancels the owner's underlying task by calling setCanceled when its cancellation token fires.
 */
package tasks;

final class CancellationForwarder implements CancellationListener {
  final TaskCompletionSource owner;

  CancellationForwarder(TaskCompletionSource owner) {
    this.owner = owner;
  }

  @Override
  public final void onCanceled() {
    TaskCompletionSource.getSource(owner).setCanceled();
  }
}
