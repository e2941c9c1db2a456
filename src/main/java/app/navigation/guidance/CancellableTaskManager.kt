/*
 * Tracks submitted tasks by id so they can be cancelled one at a time or all at once. submit
 * records the task, then registers a CancellingCallback that removes it again and forwards the
 * outcome to the caller's callback. Every change to the pending map holds this object's lock.
 */
package app.navigation.guidance

import com.google.android.libraries.navigation.internal.abx.c_2
import com.google.android.libraries.navigation.internal.acd.ec_2
import com.google.android.libraries.navigation.internal.adi.at
import com.google.android.libraries.navigation.internal.adi.bk_2
import com.google.android.libraries.navigation.internal.by.b_2
import java.util.concurrent.Executor

class CancellableTaskManager(
    val voiceGuidance: b_2,
    private val executor: Executor
) {

    private val pending: ec_2<bk_2<*>, Long> = ec_2.a()

    @Synchronized
    fun cancelAll() {
        // The snapshot is taken and the map cleared under the lock before anything is cancelled,
        // so cancelling never iterates the map while it changes.
        val tasks = pending.toList()
        pending.clear()
        for ((task, _) in tasks) {
            task.cancel(false)
        }
    }

    @Synchronized
    fun cancelById(id: Long) {
        val task = pending.i().remove(id)
        if (task != null) {
            task.cancel(false)
        }
    }

    @Synchronized
    fun remove(task: bk_2<*>) {
        pending.remove(task)
    }

    fun submit(task: bk_2<*>, id: Long, callback: at) {
        // track new task in the map
        synchronized(this) {
            // The task is recorded before its callback is registered, so the callback's remove can
            // never run ahead of this put.
            pending.put(task, id)
        }
        c_2.c(
            task,
            CancellingCallback(this, task, callback),
            executor
        )
    }
}
