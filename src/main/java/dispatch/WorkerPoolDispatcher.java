/*
 * Dispatcher that owns one CoroutineScheduler, built in the constructor from four pool settings
 * kept in fields. Plain and yielding dispatches both go through the static
 * CoroutineScheduler.dispatchTask with a null task context and differing flags. enqueue bypasses
 * that path and submits straight to the scheduler with a task context and tail flag chosen by the
 * caller.
 */
package dispatch;

import app.coroutines.ExecutorCoroutineDispatcher;

import context.CoroutineContext;

public abstract class WorkerPoolDispatcher extends ExecutorCoroutineDispatcher {

    private final int corePoolSize;
    private final int maxPoolSize;
    private final long idleWorkerKeepAliveNs;
    private final String schedulerName;
    private CoroutineScheduler scheduler;

    public WorkerPoolDispatcher(int corePoolSize, int maxPoolSize, long idleWorkerKeepAliveNs, String schedulerName) {
        this.corePoolSize = corePoolSize;
        this.maxPoolSize = maxPoolSize;
        this.idleWorkerKeepAliveNs = idleWorkerKeepAliveNs;
        this.schedulerName = schedulerName;
        // createScheduler reads the four fields, so it must run after they are assigned; moved
        // earlier, it would build the scheduler from zeros and a null name.
        this.scheduler = createScheduler();
    }

    private final CoroutineScheduler createScheduler() {
        return new CoroutineScheduler(this.corePoolSize, this.maxPoolSize, this.idleWorkerKeepAliveNs, this.schedulerName);
    }

    @Override
    public void dispatch(CoroutineContext context, Runnable block) {
        // Passes false here where dispatchYield passes true, and 6 where it passes 2; the
        // coroutine context is not forwarded.
        CoroutineScheduler.dispatchTask(this.scheduler, block, null, false, 6, null);
    }

    @Override
    public void dispatchYield(CoroutineContext context, Runnable block) {
        CoroutineScheduler.dispatchTask(this.scheduler, block, null, true, 2, null);
    }

    public final void enqueue(Runnable command, TaskContext taskContext, boolean tailDispatch) {
        this.scheduler.submit(command, taskContext, tailDispatch);
    }
}
