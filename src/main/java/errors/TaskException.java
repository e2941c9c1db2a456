package errors;

/**
 * Thrown by a task's continuation or awaiter when the work fails; the failure is passed on to
 * the task that follows.
 */
public class TaskException extends Exception {
    public TaskException(String message) {
        super(message);
    }

    public TaskException(String message, Throwable cause) {
        super(message, cause);
    }
}
