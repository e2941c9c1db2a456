package tasks;

/**
 * Told with the failure of a task that failed.
 */
public interface OnFailureListener {
  void onFailure(Exception exception);
}
