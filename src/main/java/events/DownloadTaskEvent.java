package events;

/**
 * Told on the EventBus when the dash-cam download queue changes: a task added, removed, finished
 * or failed (sqlId is the task's row, -1 for a batch).
 */
public class DownloadTaskEvent {
    public enum TaskState {
        ADD, REMOVE, COMPLETED, ERROR
    }

    public final TaskState state;
    public final int sqlId;

    public DownloadTaskEvent(TaskState state, int sqlId) {
        this.state = state;
        this.sqlId = sqlId;
    }
}
