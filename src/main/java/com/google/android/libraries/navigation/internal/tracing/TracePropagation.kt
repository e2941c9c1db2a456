package com.google.android.libraries.navigation.internal.tracing

import android.annotation.SuppressLint
import com.google.android.libraries.navigation.internal.adi.s_2
import com.google.android.libraries.navigation.internal.adi.t_2
import com.google.android.libraries.navigation.internal.acb.z
import java.util.Random
import java.util.concurrent.Callable
import kotlin.jvm.internal.Ref

/** Utilities for propagating trace context to a task. */
@SuppressLint("TikTok.UnpropagatedTraceOnStartActivity")
object TracePropagation {
  /**
   * Drawn once, when the object is first loaded; an unseeded Random gives a different value in
   * each process.
   */
  private val randomValue = Random().nextInt()
  /**
   * A plain HashMap has no thread safety of its own, so callers on different threads must
   * coordinate access.
   */
  private val entries = HashMap<Any, Any>()

  /** Wraps a runnable so it may be run on another thread or just later. */
  @JvmStatic
  fun wrapRunnable(runnable: Runnable): Runnable =
    TracingRunnable(Ref.ObjectRef(), Traces.currentTrace(), runnable)

  /** Wraps a callable so it may be called on another thread or just later. */
  @JvmStatic
  fun wrapCallable(callable: Callable<*>): Callable<*> =
    TracingCallable(Traces.currentTrace(), callable)

  /** Wraps an async callable so it may be called on another thread or just later. */
  @JvmStatic
  fun wrapAsyncCallable(asyncCallable: s_2<*>): s_2<*> =
    TracingAsyncCallable(Traces.currentTrace(), asyncCallable)

  /** Wraps the function so it may be applied on another thread or just later. */
  @JvmStatic
  fun wrapFunction(function: z<*, *>): z<*, *> =
    TracingFunction(Traces.currentTrace(), function)

  /** Wraps the async function so it may be applied on another thread or just later. */
  @JvmStatic
  fun wrapAsyncFunction(asyncFunction: t_2<*, *>): t_2<*, *> =
    TracingAsyncFunction(Traces.currentTrace(), asyncFunction)
}
