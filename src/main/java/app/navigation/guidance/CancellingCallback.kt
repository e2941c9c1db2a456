package app.navigation.guidance

import com.google.android.libraries.navigation.internal.adi.at
import com.google.android.libraries.navigation.internal.adi.bk_2

/**
 * Wraps a callback so the task leaves the manager's pending map on either outcome, before the
 * delegate runs.
 */
class CancellingCallback(
    private val manager: CancellableTaskManager,
    private val task: bk_2<*>,
    private val delegate: at
) : at {

    override fun a(t: Throwable) {
        // notify the manager that we're done
        manager.remove(task)

        // pass the error on to the original callback
        delegate.a(t)
    }

    override fun b(result: Any?) {
        // notify the manager that we're done
        manager.remove(task)

        // pass the success on to the original callback
        delegate.b(result)
    }
}
