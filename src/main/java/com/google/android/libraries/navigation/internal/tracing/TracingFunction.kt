/*
 * Applies a wrapped function to its input with the captured trace active on the thread, recording
 * and rethrowing any throwable.
 */
package com.google.android.libraries.navigation.internal.tracing

import com.google.android.libraries.navigation.internal.acb.z

internal class TracingFunction(private val trace: Trace?, private val delegate: z<*, *>) :
  z<Any?, Any?> {
  @Suppress("UNCHECKED_CAST")
  override fun a(input: Any?): Any? {
    val threadState = Traces.getThreadState()
    val propagate = Traces.swapTrace(threadState, trace!!)
    try {
      return (delegate as z<Any?, Any?>).a(input)
    } catch (e: Throwable) {
      recordError(e)
      throw e
    } finally {
      // Runs on both return and throw, handing the earlier swap result back.
      Traces.swapTrace(threadState, propagate)
    }
  }

  override fun toString(): String = "propagating=[$delegate]"
}
