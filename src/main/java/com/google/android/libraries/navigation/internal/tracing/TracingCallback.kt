/*
 * Forwards both callback methods to the delegate while the captured trace is swapped onto the
 * current thread: a gets the throwable and b gets the value.
 */
package com.google.android.libraries.navigation.internal.tracing

import com.google.android.libraries.navigation.internal.adi.at

internal class TracingCallback(private val trace: Trace?, private val delegate: at) : at {
  override fun a(t: Throwable) {
    val threadState = Traces.getThreadState()
    val propagate = Traces.swapTrace(threadState, trace!!)
    try {
      delegate.a(t)
    } catch (thrown: Throwable) {
      // A failure inside the delegate's own handler is also recorded, then rethrown unchanged.
      recordError(thrown)
      throw thrown
    } finally {
      Traces.swapTrace(threadState, propagate)
    }
  }

  @Suppress("UNCHECKED_CAST")
  override fun b(r: Any?) {
    val threadState = Traces.getThreadState()
    val propagate = Traces.swapTrace(threadState, trace!!)
    try {
      delegate.b(r)
    } catch (thrown: Throwable) {
      recordError(thrown)
      throw thrown
    } finally {
      Traces.swapTrace(threadState, propagate)
    }
  }
}
