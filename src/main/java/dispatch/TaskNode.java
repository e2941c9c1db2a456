/*
 * Base for schedulable runnables with a mutable submission time and task context; the no-arg
 * constructor uses time 0 and the default context.
 */
package dispatch;

public abstract class TaskNode implements Runnable {

    public long submissionTime;
    public TaskContext taskContext;

    public TaskNode() {
        this(0L, AppStatusProvider.DEFAULT_TASK_CONTEXT);
    }

    public TaskNode(long submissionTime, TaskContext taskContext) {
        this.submissionTime = submissionTime;
        this.taskContext = taskContext;
    }
}
