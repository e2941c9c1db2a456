/*
 * Executor that runs each task synchronously on the calling thread, shared through a single static
 * instance.
 */
package app.executor;

import java.util.concurrent.Executor;

final class DirectExecutor implements Executor {
    public static final DirectExecutor INSTANCE = new DirectExecutor();

    private DirectExecutor() { }

    @Override
    public void execute(Runnable r) {
        r.run();
    }

}
