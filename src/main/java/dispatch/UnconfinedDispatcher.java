/*
 * Singleton dispatcher that ignores the coroutine context and hands every block to the
 * DefaultDispatcher pool under the non-blocking task context.
 */
package dispatch;

import app.coroutines.LinkedIndexMap;

import context.CoroutineContext;

import internal.ParallelismChecks;

final class UnconfinedDispatcher extends LinkedIndexMap {

    public static final UnconfinedDispatcher INSTANCE = new UnconfinedDispatcher();

    private UnconfinedDispatcher() {
    }

    @Override
    public void dispatch(CoroutineContext context, Runnable block) {
        DefaultDispatcher.INSTANCE.enqueue(block, AppStatusProvider.NON_BLOCKING_TASK_CONTEXT, false);
    }

    @Override
    public void dispatchYield(CoroutineContext context, Runnable block) {
        // Differs from dispatch only in passing true as tailDispatch.
        DefaultDispatcher.INSTANCE.enqueue(block, AppStatusProvider.NON_BLOCKING_TASK_CONTEXT, true);
    }

    @Override
    public LinkedIndexMap limitedParallelism(int parallelism) {
        ParallelismChecks.checkParallelism(parallelism);
        // Unlike DefaultDispatcher, the threshold is the maximum pool size, so only requests at or
        // above it return this instance.
        return parallelism >= AppStatusProvider.MAX_POOL_SIZE ? this : super.limitedParallelism(parallelism);
    }
}
