/*
 * Runs a continuation and routes its outcome into the continuation's task through its owner. If
 * then throws, the owner gets a failure, or a cancellation for CancellationException. Otherwise
 * the returned task is observed on the immediate executor, so its success, failure or cancellation
 * is copied over.
 */
package tasks;

import java.util.concurrent.CancellationException;

final class ContinuationDispatch implements Runnable {
  final Task task;
  final ContinuationListener owner;

  ContinuationDispatch(ContinuationListener owner, Task task) {
    this.owner = owner;
    this.task = task;
  }

  @Override
  public final void run() {
    final Task extensionTask;
    try {
      extensionTask = ContinuationListener.getContinuation(owner).then(task.getResult());
    } catch (TaskExecutionException ee) {
      // Unwraps the cause when it is an Exception, so the continuation's task fails with the
      // underlying error rather than the wrapper.
      if (ee.getCause() instanceof Exception) {
        owner.onFailure((Exception) ee.getCause());
      } else {
        owner.onFailure(ee);
      }
      return;
    } catch (CancellationException exception) {
      owner.onCanceled();
      return;
    } catch (Exception exception) {
      owner.onFailure(exception);
      return;
    }

    // A continuation must return a task; a null one becomes a NullPointerException failure.
    if (extensionTask == null) {
      owner.onFailure(new NullPointerException("Continuation returned null"));
      return;
    }

    extensionTask.addOnSuccessListener(TaskExecutors.immediate, owner);
    extensionTask.addOnFailureListener(TaskExecutors.immediate, owner);
    extensionTask.addOnCanceledListener(TaskExecutors.immediate, owner);
  }
}
