/*
 * Runs a wrapped Runnable under the captured trace, recording and rethrowing errors. A shared
 * reference is checked before anything else.
 */
package com.google.android.libraries.navigation.internal.tracing

import kotlin.jvm.internal.Ref

internal class TracingRunnable(
  private val throwOnRelease: Ref.ObjectRef<WeakTraceSets?>,
  private val trace: Trace?,
  private val delegate: Runnable,
) : Runnable {
  override fun run() {
    // wrapRunnable passes an empty reference, so this throws only once something stores a value in
    // it.
    if (throwOnRelease.element != null) {
      throw NullPointerException()
    }
    val threadState = Traces.getThreadState()
    val propagate = Traces.swapTrace(threadState, trace as Trace)
    try {
      delegate.run()
    } catch (e: Throwable) {
      recordError(e)
      throw e
    } finally {
      Traces.swapTrace(threadState, propagate)
    }
  }

  override fun toString(): String = "propagating=[$delegate]"
}
