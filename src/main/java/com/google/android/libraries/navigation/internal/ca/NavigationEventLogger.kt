/*
 * Counts completed steps and distance updates and pushes them, with latest and maximum latencies,
 * into the HUD controller's state holder as copies of its current NavigationHudState. It also
 * builds NavigationOrchestratorEvents that name a recording path when a setting is on. start
 * resets the counters and publishes a fresh state from the events-enabled setting, and stop resets
 * them and publishes a state built from false. Between those calls the update methods always
 * advance the counters, but they publish only while the holder has a current state.
 */
package com.google.android.libraries.navigation.internal.ca

import android.content.Context
import com.google.android.libraries.navigation.internal.acb.NavigationHudController
import com.google.android.libraries.navigation.internal.bx.NavigationOrchestratorEvents
import com.google.android.libraries.navigation.internal.ka.Settings
import com.google.android.libraries.navigation.internal.ka.StringKeys
import com.google.android.libraries.navigation.internal.nq.Clock
import java.io.File
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter

internal class NavigationEventLogger(
  private val gmmSettings: Settings,
  private val context: Context,
  private val clock: Clock,
  navigationOrchestratorHudController: NavigationHudController,
) : NavigationEvents {

  private var stepCount = 0
  private var distanceCount = 0
  private var lastStepTimeMillis = 0L
  private var maxStepLatencyMillis = 0L
  private var maxDistanceValue = 0L

  /**
   * The holder the controller returns is cast to ObservableStateHolder, so any other holder type
   * throws here. A null holder makes every publish a no-op while the counters still change.
   */
  private val hudStateHolder: ObservableStateHolder? =
    navigationOrchestratorHudController.getStateHolder() as ObservableStateHolder?

  override fun start() {
    resetCounters()
    hudStateHolder?.publishState(
      NavigationHudState(
        gmmSettings.getBoolean(StringKeys.NAVIGATION_ORCHESTRATOR_EVENTS_ENABLED, false)
      )
    )
  }

  override fun onStepCompleted() {
    stepCount++
    (hudStateHolder?.getObservableState()?.value as NavigationHudState?)?.let { currentState ->
      val currentTimeMillis = clock.now().toEpochMilli()
      // Latency is 0 for the first step after start or stop, because lastStepTimeMillis is 0 then.
      // Steps at 1000 ms and 1600 ms give 600, which also raises the stored maximum if it is
      // higher.
      val stepLatencyMillis =
        if (lastStepTimeMillis > 0) {
          (currentTimeMillis - lastStepTimeMillis).also {
            if (it > maxStepLatencyMillis) maxStepLatencyMillis = it
          }
        } else 0L
      hudStateHolder.publishState(
        currentState.copy(
          stepLatency = stepLatencyMillis,
          totalSteps = stepCount,
          maxStepLatency = maxStepLatencyMillis,
        )
      )
    }
    // Set after publishing, and also when no HUD state exists, so the next step measures from this
    // moment. The clock is read a second time here, apart from the value used above.
    lastStepTimeMillis = clock.now().toEpochMilli()
  }

  override fun onDistanceUpdated(latency: Long) {
    distanceCount++
    (hudStateHolder?.getObservableState()?.value as NavigationHudState?)?.let { currentState ->
      val updatedMaxDistance =
        if (latency > maxDistanceValue) latency.also { maxDistanceValue = it } else maxDistanceValue
      hudStateHolder.publishState(
        currentState.copy(
          distanceLatency = latency,
          totalDistanceUpdates = distanceCount,
          maxDistanceLatency = updatedMaxDistance,
        )
      )
    }
  }

  override fun stop() {
    resetCounters()
    hudStateHolder?.publishState(NavigationHudState(false))
  }

  override fun buildEvent(): NavigationOrchestratorEvents {
    val eventsBuilder = NavigationOrchestratorEvents.newBuilder()

    // With the setting off, the event keeps the builder defaults and no directory is touched.
    if (gmmSettings.getBoolean(StringKeys.NAVIGATION_ORCHESTRATOR_EVENTS_ENABLED, false)) {
      val now = LocalDateTime.ofInstant(clock.now(), ZoneId.systemDefault())
      // One directory per local day under the app's filesDir, named from the clock's instant
      // formatted in the system zone.
      val eventsDir =
        File(
          context.filesDir,
          "navigation_orchestrator_events_${now.format(DateTimeFormatter.ofPattern("yyyy_MM_dd"))}",
        )
      // The result of mkdirs is not checked.
      if (!eventsDir.exists()) eventsDir.mkdirs()
      // Only a path is built, and nothing is created at it. Two calls within the same second on
      // the same day give the same path.
      val sessionPath =
        File(eventsDir, "navigation_session_${now.format(DateTimeFormatter.ofPattern("HH_mm_ss"))}")
      eventsBuilder.setRecording(true)
      eventsBuilder.setSessionPath(sessionPath.path)
    }

    return eventsBuilder.build()
  }

  private fun resetCounters() {
    stepCount = 0
    distanceCount = 0
    lastStepTimeMillis = 0L
    maxStepLatencyMillis = 0L
    maxDistanceValue = 0L
  }
}
