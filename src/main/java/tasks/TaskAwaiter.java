/*
 * Abstraction for blocking until a task finishes, then returning its result or throwing.
 */
package tasks;

import errors.TaskException;

import java.util.concurrent.ExecutionException;

public interface TaskAwaiter {
  public Object await(Task task) throws InterruptedException, ExecutionException, TaskException;
}
