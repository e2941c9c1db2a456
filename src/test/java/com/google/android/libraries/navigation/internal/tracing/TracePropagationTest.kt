/*
 * Wraps a task while a trace is current, puts the previous trace back, and runs the task on a new
 * thread. The task must see the wrapping trace, its exception must be recorded on that trace, and
 * the test thread must end with no current trace.
 */
package com.google.android.libraries.navigation.internal.tracing

import java.util.concurrent.atomic.AtomicReference
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test

/** A wrapped task runs under the trace that wrapped it, on any thread, and its error is recorded there. */
class TracePropagationTest {
    @Test
    fun aWrappedTaskCarriesItsTraceToAnotherThread() {
        val trace = Trace("route")
        val state = Traces.getThreadState()
        // swapTrace returns the trace it replaces. That trace goes back in right after wrapping,
        // so only the wrapper can carry the trace into the task.
        val previous = Traces.swapTrace(state, trace)
        val seen = AtomicReference<Trace?>()
        val task = TracePropagation.wrapRunnable {
            seen.set(Traces.currentTrace())
            throw IllegalStateException("no route")
        }
        Traces.swapTrace(state, previous)

        // runCatching keeps the task's exception from escaping the thread, so join returns and the
        // assertions run.
        val thread = Thread { runCatching { task.run() } }
        thread.start()
        thread.join()
        assertSame(trace, seen.get())
        assertEquals(listOf("no route"), trace.errors.map { it.message })
        assertNull(Traces.currentTrace())
    }
}
