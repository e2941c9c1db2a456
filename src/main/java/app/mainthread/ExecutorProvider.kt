package app.mainthread

import java.util.concurrent.Executor

/**
 * Hands out the executor that its tasks are to run on.
 */
interface ExecutorProvider {
    val executor: Executor
}
