/*
 * Process-wide singleton holding one shared holder of trace sets.
 */
package com.google.android.libraries.navigation.internal.tracing

import java.util.Collections
import java.util.WeakHashMap

/** Global holder of trace sets. */
object WeakTraceSets {
  val weakTraces: WeakTraceSetHolder = WeakTraceSetHolder()

  /**
   * Members drop out once nothing else strongly references them.
   */
  private val traces: MutableSet<Any> = Collections.newSetFromMap(WeakHashMap())
}
