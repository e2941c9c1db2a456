/*
 * Hands a task's failure to the listener that its FailureForwarder holds, reading that listener
 * while holding the forwarder's lock.
 */
package tasks;

final class FailureDispatch implements Runnable {
  final Task task;
  final FailureForwarder owner;

  FailureDispatch(FailureForwarder owner, Task task) {
    this.owner = owner;
    this.task = task;
  }

  @Override
  public final void run() {
    synchronized (FailureForwarder.getLock(owner)) {
      // With no listener set, nobody is told of the failure.
      if (FailureForwarder.getListener(owner) != null) {
        FailureForwarder.getListener(owner).onFailure(task.getException());
      }
    }
  }
}
