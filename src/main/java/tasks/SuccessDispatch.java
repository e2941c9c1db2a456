/*
 * Runs on the forwarder's executor and rechecks the listener under the forwarder's lock, so a
 * clear between scheduling and running suppresses the callback.
 */
package tasks;

final class SuccessDispatch implements Runnable {
  final Task task;
  final SuccessForwarder owner;

  SuccessDispatch(SuccessForwarder owner, Task task) {
    this.owner = owner;
    this.task = task;
  }

  @Override
  public final void run() {
    synchronized (SuccessForwarder.getLock(owner)) {
      if (SuccessForwarder.getListener(owner) != null) {
        SuccessForwarder.getListener(owner).onSuccess(task.getResult());
      }
    }
  }
}
