/*
 * Singleton worker-pool dispatcher built from the AppStatusProvider pool settings. It refuses to
 * close and returns itself for parallelism requests at or above the core pool size.
 */
package dispatch;

import app.coroutines.LinkedIndexMap;

import internal.ParallelismChecks;

public final class DefaultDispatcher extends WorkerPoolDispatcher {

    public static final DefaultDispatcher INSTANCE = new DefaultDispatcher();

    private DefaultDispatcher() {
        super(AppStatusProvider.CORE_POOL_SIZE, AppStatusProvider.MAX_POOL_SIZE, AppStatusProvider.IDLE_WORKER_KEEP_ALIVE_NS, AppStatusProvider.DEFAULT_SCHEDULER_NAME);
    }

    @Override
    public String toString() {
        return "Dispatchers.Default";
    }

    @Override
    public LinkedIndexMap limitedParallelism(int parallelism) {
        ParallelismChecks.checkParallelism(parallelism);
        // With a core pool size of 8, a request for 8 or 12 returns this dispatcher unchanged,
        // while a request for 4 is handled by the superclass.
        return parallelism >= AppStatusProvider.CORE_POOL_SIZE ? this : super.limitedParallelism(parallelism);
    }

    @Override
    public void close() {
        throw new UnsupportedOperationException("Dispatchers.Default cannot be closed");
    }
}
