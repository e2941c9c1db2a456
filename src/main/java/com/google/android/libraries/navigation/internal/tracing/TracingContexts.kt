package com.google.android.libraries.navigation.internal.tracing

import kotlin.coroutines.CoroutineContext

/** Tracing utility class. */
internal object TracingContexts {
  /**
   * Shared element rooted at a fresh TraceRootContext, with fork set to false.
   */
  val tracingContextElement: CoroutineContext.Element =
    TraceCoroutineContext(TraceRootContext(), /* fork= */ false)
}
