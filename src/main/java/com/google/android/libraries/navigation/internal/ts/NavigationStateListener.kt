/*
 * Turns each navigation-state update into closure tracking for one ClosureMonitor. It first
 * forwards the update's on-route and off-route alerts to processAlert, then tries to match the
 * current location to a known incident. Matches are debounced through missCount so that short
 * disagreements do not change inClosure. While the user is inside a closure, located points
 * collect in pendingPoints. On leaving the closure, those points form a path; if an incident is
 * active and the path is long enough, a ReopenClosurePrompt is dispatched and that incident is
 * removed from its map.
 */
package com.google.android.libraries.navigation.internal.ts

import com.google.android.libraries.navigation.internal.ow.ad_2
import com.google.android.libraries.navigation.internal.sz.b_2
import com.google.android.libraries.navigation.internal.sz.d
import com.google.android.libraries.navigation.internal.tr.ReopenClosurePrompt

/** Listener that tracks navigation state changes for a [ClosureMonitor] and dispatches its prompts. */
internal class NavigationStateListener(private val monitor: ClosureMonitor) : d {
  override fun c(navigationState: b_2) {
    val update = com.google.android.libraries.navigation.internal.ta.e_2.a(navigationState)
    update ?: return
    // When update.e is set, every on-route incident is dropped before new alerts are read;
    // off-route incidents are kept.
    if (update.e) {
      monitor.onRouteIncidents.clear()
    }
    val description = update.h().b
    val eventDetails = description.t
    if (eventDetails != null) {
      for (alert in eventDetails.f) {
        monitor.processAlert(alert, true)
      }
      for (alert in eventDetails.g) {
        monitor.processAlert(alert, false)
      }
    }
    // Returns unless a location exists and its z().a flag is set; the alerts above are recorded
    // either way.
    val location = monitor.gmmLocationController.a().takeIf { it != null && it.z().a } ?: return
    val point = location.f()
    val incident: e_2? =
      (if (update.h().p) {
          val pathIndex = update.h().k
          val trip = description.u
          monitor.onRouteIncidents.values.firstOrNull {
            val incidentStart = it.offsetMeters
            val incidentEnd = incidentStart + it.lengthMeters
            return@firstOrNull trip == it.tripId && incidentStart <= pathIndex && pathIndex < incidentEnd
          }
        } else {
          val offRoutePoint = location.f()
          // Otherwise matches the first off-route polyline found within minOffRouteCount times the
          // point's o().
          monitor.offRouteIncidents.values.firstOrNull {
            return@firstOrNull it.polylineIndex.a(
              offRoutePoint,
              monitor.minOffRouteCount * offRoutePoint.o(),
            ) != null
          }
        })
        ?.also {
          val previous = monitor.activeIncident
          // Uses equals, so switching to a different incident discards the points gathered for the
          // previous one.
          if (previous != null && previous != it) {
            monitor.pendingPoints.clear()
          }
          monitor.activeIncident = it
        }
    var matching = incident != null
    // Example with maxOffRouteCount 3 while outside a closure: the first two matching updates are
    // overridden back to false, and the third resets missCount and lets the match through. Any
    // agreeing update resets the count.
    if (monitor.inClosure == matching) {
      monitor.missCount = 0
    } else {
      monitor.missCount++
      // Keep the previous state until enough consecutive updates disagree with it.
      if (monitor.missCount >= monitor.maxOffRouteCount) monitor.missCount = 0 else matching = monitor.inClosure
    }
    if (!monitor.inClosure && matching) {
      monitor.inClosure = true
      monitor.pendingPoints.add(point)
    } else if (monitor.inClosure && matching) {
      // A debounced match with no incident found in this update adds no point.
      if (incident != null) monitor.pendingPoints.add(point)
    } else if (monitor.inClosure) {
      monitor.inClosure = false
      val candidate = ad_2.c(monitor.pendingPoints)
      if ((monitor.activeIncident != null) && (candidate.o() >= monitor.minClosureLength)) {
        val activeIncident = checkNotNull(monitor.activeIncident)
        val isOnRoute = activeIncident is OnRouteIncident
        val status =
          if (isOnRoute) com.google.android.libraries.navigation.internal.tr.e_2.ON_NAV_ROUTE
          else com.google.android.libraries.navigation.internal.tr.e_2.OFF_NAV_ROUTE
        // Simplify the traversal path before dispatching it.
        val simplifiedPath = candidate.s(point.o().toFloat() * 4f)
        monitor.navigationPromptDispatcher.d(
          ReopenClosurePrompt(
            activeIncident.a(),
            simplifiedPath,
            status,
            activeIncident.b(),
            monitor.closureTitle,
            monitor.clock.a() + monitor.lingerDuration,
          )
        )
        // Removing the incident means its alert must be stored again before it can be prompted
        // again.
        if (isOnRoute) monitor.onRouteIncidents.remove((activeIncident as OnRouteIncident).incidentId)
        else if (activeIncident is OffRouteIncident) monitor.offRouteIncidents.remove(activeIncident.incidentId)
        monitor.activeIncident = null
      }
      // Points are cleared on every exit from a closure, whether or not a prompt was sent.
      monitor.pendingPoints.clear()
    }
  }
}
