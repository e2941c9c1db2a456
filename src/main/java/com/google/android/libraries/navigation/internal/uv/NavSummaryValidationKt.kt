package com.google.android.libraries.navigation.internal.uv

import com.google.android.libraries.navigation.internal.tl.NavGuidanceState

/**
 * Validation hook for the navigation summary and the guidance state. Performs no checks.
 *
 * @param navigationSummary
 * @param navGuidanceState
 */
fun checkSummaryAndState(navigationSummary: NavigationSummary, navGuidanceState: NavGuidanceState): Unit {
}
