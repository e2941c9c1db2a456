package app.mainthread

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executor

/**
 * Provides an executor that invokes tasks on the UI thread, enforcing that restriction at runtime.
 */
class MainThreadExecutor(private val mainHandler: Handler = Handler(Looper.getMainLooper())) :
    ExecutorProvider {
    /**
     * @return true if the current thread is the main thread of the application.
     */
    val isMainThread: Boolean
        get() = Looper.myLooper() == Looper.getMainLooper()

    /**
     * Delegates to execute, so submissions made on the main thread are never queued.
     */
    override val executor = Executor { command -> execute(command) }

    /**
     * Executes a task enforcing that it runs on the main thread. If the caller is not on the main thread,
     * the task is posted to [mainHandler].
     *
     * @param command The [Runnable] with the task to be executed.
     */
    fun execute(command: Runnable) {
        // On the main thread the task runs inline and synchronously, ahead of anything already
        // queued on mainHandler.
        if (isMainThread) {
            command.run()
        } else {
            mainHandler.post(command)
        }
    }
}
