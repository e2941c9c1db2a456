/*
 * Calls a wrapped Callable with the captured trace swapped onto the current thread. Errors are
 * recorded, then rethrown, and the earlier swap result is passed back afterwards.
 */
package com.google.android.libraries.navigation.internal.tracing

import java.util.concurrent.Callable

internal class TracingCallable(private val trace: Trace?, private val delegate: Callable<*>) :
  Callable<Any?> {

  override fun call(): Any? {
    val threadState = Traces.getThreadState()
    val propagate = Traces.swapTrace(threadState, trace!!)
    try {
      return delegate.call()
    } catch (e: Throwable) {
      recordError(e)
      throw e
    } finally {
      Traces.swapTrace(threadState, propagate)
    }
  }

  override fun toString(): String = "propagating=[$delegate]"
}
