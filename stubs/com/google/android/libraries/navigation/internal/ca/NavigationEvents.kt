// Stand-in for the Google Navigation SDK's navigation orchestrator event hooks (not served): the
// session's start and stop, each step, each distance update, and the events message.
package com.google.android.libraries.navigation.internal.ca

import com.google.android.libraries.navigation.internal.bx.NavigationOrchestratorEvents

internal interface NavigationEvents {
    fun start()

    fun onStepCompleted()

    fun onDistanceUpdated(latency: Long)

    fun stop()

    fun buildEvent(): NavigationOrchestratorEvents
}

/** The orchestrator's HUD state: its latencies and counts. */
internal data class NavigationHudState(
    val enabled: Boolean,
    val stepLatency: Long = 0,
    val totalSteps: Int = 0,
    val maxStepLatency: Long = 0,
    val distanceLatency: Long = 0,
    val totalDistanceUpdates: Int = 0,
    val maxDistanceLatency: Long = 0,
)
