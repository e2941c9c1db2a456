// Stand-in for the Google Navigation SDK's tracing runtime (not served): each thread holds the
// trace that runs on it; wrapped tasks and coroutines carry a trace across threads, and errors
// thrown under a trace are recorded on it.
package com.google.android.libraries.navigation.internal.tracing

import kotlin.coroutines.CoroutineContext

/** A trace that tasks run under; it keeps the errors thrown while it ran. */
class Trace(val name: String) {
    val errors: MutableList<Throwable> = java.util.concurrent.CopyOnWriteArrayList()

    override fun toString(): String = "Trace($name)"
}

/** What a thread runs under: its trace, the coroutine element that set it, and the trace it entered with. */
class ThreadState {
    var trace: Trace? = null
    var contextElement: TraceContextElement? = null
    var entryTrace: Trace? = null
}

object Traces {
    private val threadStates = ThreadLocal.withInitial { ThreadState() }

    /** Whether a child coroutine forks its parent's trace. */
    @JvmStatic var inheritedFlag: Boolean = false

    @JvmStatic fun getThreadState(): ThreadState = threadStates.get()

    @JvmStatic fun currentTrace(): Trace? = getThreadState().trace

    /** Makes the trace the thread's own and returns the one it had. */
    @JvmStatic fun swapTrace(state: ThreadState, trace: Trace?): Trace? {
        val previous = state.trace
        state.trace = trace
        return previous
    }

    @JvmStatic fun setThreadState(state: ThreadState, trace: Trace?, reason: Int) {
        state.trace = trace
    }
}

/** Records the error on the trace that the thread runs under. */
fun recordError(error: Throwable) {
    Traces.currentTrace()?.errors?.add(error)
}

/** The root of a coroutine's traces. */
class TraceRootContext(val trace: Trace = Trace("root"))

/** A coroutine's trace element: the root's trace, or a fork of it. */
class TraceContextElement(context: TraceRootContext, fork: Boolean) {
    val trace: Trace = if (fork) Trace(context.trace.name + "/fork") else context.trace
}

/** What a coroutine found on its thread, put back when it leaves. */
class SavedTraceState(val trace: Trace?, val contextElement: TraceContextElement?, val entryTrace: Trace?)

internal class TraceContextKey : CoroutineContext.Key<TraceCoroutineContext>

/** Holds trace sets weakly. */
class WeakTraceSetHolder
