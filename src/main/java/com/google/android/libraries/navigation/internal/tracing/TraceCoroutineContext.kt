/*
 * Carries a trace root context through coroutines. When a coroutine runs on a thread, its element
 * and trace are installed in the thread state, and the saved earlier values are put back
 * afterwards. Each child gets a new copy with the same root context, with fork taken from
 * Traces.inheritedFlag.
 */
package com.google.android.libraries.navigation.internal.tracing

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CopyableThreadContextElement

/** A [CoroutineContext] implementation which holds the current trace. */
internal class TraceCoroutineContext(
  private val context: TraceRootContext,
  private val fork: Boolean,
) : CopyableThreadContextElement<SavedTraceState> {
  private val element = TraceContextElement(context, fork)

  /**
   * Every instance reports the one companion key, so a child's element takes the parent's slot in
   * the context.
   */
  override val key: CoroutineContext.Key<*>
    get() = Companion.key

  override fun copyForChild(): TraceCoroutineContext =
    TraceCoroutineContext(context, fork = Traces.inheritedFlag)

  override fun mergeForChild(overwritingElement: CoroutineContext.Element): CoroutineContext {
    @Suppress("UNUSED_VARIABLE") val inheritedContext = overwritingElement[Companion.key]
    return TraceCoroutineContext(context, fork = Traces.inheritedFlag)
  }

  override fun restoreThreadContext(context: CoroutineContext, oldState: SavedTraceState) {
    val threadState = Traces.getThreadState()
    Traces.setThreadState(threadState, oldState.trace, 3)
    threadState.contextElement = oldState.contextElement
    threadState.entryTrace = oldState.entryTrace
  }

  override fun updateThreadContext(context: CoroutineContext): SavedTraceState {
    val threadState = Traces.getThreadState()
    val oldContextElement = threadState.contextElement
    val oldTrace = threadState.trace
    val oldEntryTrace = threadState.entryTrace
    // Only records an entry trace when none is set. If the thread trace is T, the entry trace
    // becomes T. If there is no thread trace, it becomes this element's trace.
    if (oldEntryTrace == null) {
      // Keep note of the last trace we ran on.
      threadState.entryTrace = oldTrace ?: element.trace
    }
    threadState.contextElement = element
    Traces.setThreadState(threadState, element.trace, 1)
    return SavedTraceState(oldTrace, oldContextElement, oldEntryTrace)
  }

  companion object {
    @JvmField val key: TraceContextKey = TraceContextKey()
  }
}
