/*
 * Runs a wrapped async callable with the captured trace swapped onto the current thread and
 * returns the delegate's future. Any throwable is recorded and rethrown.
 */
package com.google.android.libraries.navigation.internal.tracing

import com.google.android.libraries.navigation.internal.adi.bk_2
import com.google.android.libraries.navigation.internal.adi.s_2

internal class TracingAsyncCallable(private val trace: Trace?, private val delegate: s_2<*>) :
  s_2<Any> {

  @Suppress("UNCHECKED_CAST")
  override fun a(): bk_2<Any> {
    val threadState = Traces.getThreadState()
    // Fails when no trace was captured.
    val propagate = Traces.swapTrace(threadState, trace!!)
    try {
      return delegate.a() as bk_2<Any>
    } catch (e: Throwable) {
      recordError(e)
      throw e
    } finally {
      Traces.swapTrace(threadState, propagate)
    }
  }

  override fun toString(): String = "propagating=[$delegate]"
}
