package tasks;

/**
 * Common form of the success, failure and cancellation listeners, so that ListenerQueue does
 * not depend on their types. It lets a registered listener be dropped from the wrapper that
 * holds it.
 */
interface CompletionListener {
  /**
   * Related task reached the completion with some result.
   *
   * @param task Completed task.
   */
  void onComplete(Task task);

  /**
   * Forget about the registered listener. It is used to decouple registered listener from
   * CompletionListener that it is wrapped in.
   */
  void clear();
}
