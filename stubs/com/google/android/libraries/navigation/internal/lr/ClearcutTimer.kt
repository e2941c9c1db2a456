// Stand-in for the Google Navigation SDK's latency timer of its usage log (not served): the SDK's
// log upload can't be had; a timer measures from its start until it is stopped.
package com.google.android.libraries.navigation.internal.lr

class ClearcutTimer(private val clock: () -> Long = System::nanoTime) {
    private val startNanos = clock()
    private var stopNanos: Long? = null

    fun stop() {
        if (stopNanos == null) stopNanos = clock()
    }

    /** The milliseconds from the start until the stop, or until now while it runs. */
    fun elapsedMillis(): Long = ((stopNanos ?: clock()) - startNanos) / 1_000_000
}

/** Hands out timers. */
class ClearcutRegistry {
    fun newTimer(): ClearcutTimer = ClearcutTimer()
}
