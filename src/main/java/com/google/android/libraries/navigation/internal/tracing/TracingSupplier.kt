/*
 * Gets a value from a wrapped supplier while the captured trace is swapped onto the current
 * thread, recording and rethrowing any throwable.
 */
package com.google.android.libraries.navigation.internal.tracing

import com.google.android.libraries.navigation.internal.acb.bm

internal class TracingSupplier(private val trace: Trace?, private val delegate: bm<*>) : bm<Any?> {

  override fun bj(): Any? {
    val threadState = Traces.getThreadState()
    val propagate = Traces.swapTrace(threadState, trace!!)
    try {
      return delegate.bj()
    } catch (e: Throwable) {
      recordError(e)
      throw e
    } finally {
      Traces.swapTrace(threadState, propagate)
    }
  }
}
