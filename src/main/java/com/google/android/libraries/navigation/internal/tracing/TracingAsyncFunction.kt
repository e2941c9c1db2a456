/*
 * Applies a wrapped async function with the captured trace swapped onto the thread. The earlier
 * swap result is handed back in the finally block on both return and throw.
 */
package com.google.android.libraries.navigation.internal.tracing

import com.google.android.libraries.navigation.internal.adi.bk_2
import com.google.android.libraries.navigation.internal.adi.t_2

internal class TracingAsyncFunction(private val trace: Trace?, private val delegate: t_2<*, *>) :
  t_2<Any?, Any> {
  @Suppress("UNCHECKED_CAST")
  override fun a(input: Any?): bk_2<Any> {
    val threadState = Traces.getThreadState()
    val propagate = Traces.swapTrace(threadState, trace!!)
    try {
      // A null future from the delegate becomes an IllegalStateException, which is then recorded
      // and rethrown like any other error.
      return ((delegate as t_2<Any?, Any?>).a(input) as bk_2<Any>?)
        ?: throw IllegalStateException(
          "AsyncFunction should return a ListenableFuture instead of null."
        )
    } catch (e: Throwable) {
      recordError(e)
      throw e
    } finally {
      Traces.swapTrace(threadState, propagate)
    }
  }

  override fun toString(): String = "propagating=[$delegate]"
}
