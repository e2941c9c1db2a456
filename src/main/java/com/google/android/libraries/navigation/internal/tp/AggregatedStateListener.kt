package com.google.android.libraries.navigation.internal.tp

import com.google.android.libraries.navigation.internal.sz.b_2
import com.google.android.libraries.navigation.internal.sz.d

/** Aggregated navigation state listener held by the road closure reporter; updates are ignored. */
class AggregatedStateListener(private val reporter: RoadClosureReporter) : d {
  /**
   * The body is empty, so aggregated state updates never reach the reporter or change its reports.
   */
  override fun c(aggregatedNavigationState: b_2) {}
}
