package tasks;

import errors.TaskException;

/**
 * Interface for continuations on Tasks.
 */
public interface Continuation {

  /**
   * Called with the result of a successfully completed Task. The outcome of the returned Task
   * (success, failure or cancellation) is passed on to the Task of the continuation.
   *
   * @param then the result of the successful Task.
   * @return the Task whose outcome is passed on.
   * @throws TaskException if the continuation fails; the failure is passed on as well.
   */
  public Task then(Object then) throws TaskException;
}
