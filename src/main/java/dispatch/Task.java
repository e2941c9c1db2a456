/*
 * Task node that runs a wrapped block, then reports completion to its task context.
 */
package dispatch;

import app.coroutines.DebugUtils;

public final class Task extends TaskNode {

    public final Runnable block;

    public Task(Runnable block, long submissionTime, TaskContext taskContext) {
        super(submissionTime, taskContext);
        this.block = block;
    }

    @Override
    public void run() {
        // The finally block makes onTaskFinished run even when the block throws; the exception
        // still propagates to the caller of run.
        try {
            this.block.run();
        } finally {
            this.taskContext.onTaskFinished();
        }
    }

    @Override
    public String toString() {
        return "Task[" + DebugUtils.getClassSimpleName(this.block) + "@" + DebugUtils.getHexIdentity(this.block) + ", " + this.submissionTime + ", " + this.taskContext + "]";
    }
}
