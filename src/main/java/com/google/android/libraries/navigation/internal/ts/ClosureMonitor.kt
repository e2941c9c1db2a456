/*
 * Collects road-closure traffic alerts into two maps keyed by incident id. On-route entries keep
 * their route offsets, and off-route entries keep an indexed polyline. Thresholds are read from
 * the midtrip config, where bits in midtripConfig.a mark which values are set; unset values fall
 * back to the defaults. a() registers a NavigationStateListener and b() removes it. That listener
 * feeds alerts into processAlert and updates the shared tracking fields (inClosure, missCount,
 * activeIncident, pendingPoints) on each navigation update.
 */
package com.google.android.libraries.navigation.internal.ts

import com.google.android.libraries.geo.mapcore.internal.model.bx
import com.google.android.libraries.navigation.internal.agn.pd_2
import com.google.android.libraries.navigation.internal.agn.pq
import com.google.android.libraries.navigation.internal.aid.ab_2
import com.google.android.libraries.navigation.internal.aid.aj_2
import com.google.android.libraries.navigation.internal.aid.er
import com.google.android.libraries.navigation.internal.aid.ff_2
import com.google.android.libraries.navigation.internal.aid.fn_2
import com.google.android.libraries.navigation.internal.aid.fo_2
import com.google.android.libraries.navigation.internal.aid.fw
import com.google.android.libraries.navigation.internal.aid.gy
import com.google.android.libraries.navigation.internal.dq.a_2
import com.google.android.libraries.navigation.internal.eu.y_2
import com.google.android.libraries.navigation.internal.ho.r_2
import com.google.android.libraries.navigation.internal.ow.ad_2
import com.google.android.libraries.navigation.internal.ow.x_2
import com.google.android.libraries.navigation.internal.sz.f_2
import com.google.android.libraries.navigation.internal.uc.az
import java.time.Duration
import java.util.concurrent.Executor

/**
 * Listens for traffic alerts that correspond to road closures, and emits [ReopenClosurePrompt]
 * messages when the user passes a matched closure incident.
 */
internal class ClosureMonitor(
  private val uiExecutor: Executor,
  private val aggregatedNavigationStateMonitor: f_2,
  val gmmLocationController: a_2,
  val navigationPromptDispatcher: az,
  private val ugcMidtripAvailability: y_2,
  private val ugcMidtripParameters: r_2,
  private val settings: com.google.android.libraries.navigation.internal.ka.f_2,
  val clock: com.google.android.libraries.navigation.internal.nq.a_2
) : b_2 {
  // Parameters from the midtrip reopen-closure prompt config.
  private val midtripConfig: pd_2 = (ugcMidtripParameters.b() as pq).n ?: pd_2.g
  /**
   * Bit 1 of midtripConfig.a marks b as set; otherwise the value is 5. The listener multiplies it
   * by the location point's o() to get the off-route match tolerance.
   */
  internal val minOffRouteCount: Int =
    if ((midtripConfig.a and 1) == 0) DEFAULT_MIN_NON_MATCH_COUNT else midtripConfig.b
  /**
   * Bit 2 gates c; otherwise the value is 3. The listener lets a match result flip inClosure only
   * after this many consecutive updates disagree with it.
   */
  internal val maxOffRouteCount: Int =
    if ((midtripConfig.a and 2) == 0) DEFAULT_MAX_NON_MATCH_COUNT else midtripConfig.c
  /**
   * Any positive e is used; zero or a negative value falls back to 5. A collected path whose o()
   * is below this dispatches no prompt.
   */
  internal val minClosureLength: Int =
    if (midtripConfig.e > 0) midtripConfig.e.toInt() else DEFAULT_MIN_CLOSURE_LEN
  /**
   * Bit 8 gates d, which is read in seconds with negative values clamped to 0; otherwise the
   * window is one day.
   */
  private val offRouteWindow: Duration =
    if ((midtripConfig.a and 8) != 0)
      Duration.ofSeconds(midtripConfig.d.coerceAtLeast(0).toLong())
    else DEFAULT_OFF_ROUTE_WINDOW
  /**
   * Bit 32 gates f, read in seconds and clamped at 0; otherwise 5 seconds. The listener adds this
   * to the clock to set the prompt's expiry.
   */
  internal val lingerDuration: Duration =
    if ((midtripConfig.a and 32) != 0)
      Duration.ofSeconds(midtripConfig.f.coerceAtLeast(0).toLong())
    else DEFAULT_LINGER_DURATION

  /**
   * An entry is removed once a prompt is dispatched for it; the listener also clears
   * onRouteIncidents when an update has e set.
   */
  internal val offRouteIncidents = mutableMapOf<Long, OffRouteIncident>()
  internal val onRouteIncidents = mutableMapOf<Long, OnRouteIncident>()
  private val listener = NavigationStateListener(this)

  /**
   * Set from the first road-closure alert seen and never reset here, so every later prompt carries
   * that title.
   */
  internal var closureTitle: String? = null
  internal var inClosure = false
  internal var missCount = 0
  internal var activeIncident: e_2? = null
  internal val pendingPoints = mutableListOf<x_2>()

  /**
   * Keeps only alerts whose type is fw.u (type 0 counts as fw.a) and whose specs, present when
   * alert.b is 22, decode to ROAD_CLOSURE. An id already in the target map is ignored, so the
   * first alert for an incident wins.
   */
  internal fun processAlert(alert: er, onRoute: Boolean) {
    val alertType = fw.a(alert.f)
    if ((if (alertType == 0) fw.a else alertType) != fw.u) return
    val alertSpecs = if (alert.b == 22) alert.c as fo_2 else fo_2.w
    if (com.google.android.libraries.navigation.internal.ail.ad_2.b(alertSpecs.d) !=
      com.google.android.libraries.navigation.internal.ail.ad_2.ROAD_CLOSURE) {
      return
    }
    if (closureTitle == null) closureTitle = com.google.android.libraries.navigation.internal.vb.f_2.O(alert)
    val incidentId = com.google.android.libraries.navigation.internal.vb.f_2.M(alert)
    // Takes the road name from the first entry of n, or null when n is empty or the name is unset.
    val roadName = (alert.n.firstOrNull() as gy?)?.let { (it.c ?: aj_2.f)?.b }
    val problem = if (alert.b == 22) alert.c as fo_2 else fo_2.w
    when {
      onRoute && !onRouteIncidents.containsKey(incidentId) -> {
        val details = problem.k ?: ff_2.e
        onRouteIncidents[incidentId] =
          OnRouteIncident(incidentId, roadName, details.b, details.c, details.d)
      }
      !onRoute && !offRouteIncidents.containsKey(incidentId) -> {
        val indexSpec = problem.m ?: fn_2.e
        val polyline =
          ad_2.e(if (indexSpec.b == 1) indexSpec.c as ab_2 else ab_2.d)
        // Polylines with fewer than two points are not indexed, and the incident is dropped.
        if (polyline.h() >= 2) {
          offRouteIncidents[incidentId] = OffRouteIncident(incidentId, roadName, bx(polyline))
        }
      }
    }
  }

  /**
   * Passes the listener and uiExecutor to the state monitor's d(); b() hands the same listener to
   * e().
   */
  override fun a() = aggregatedNavigationStateMonitor.d(listener, uiExecutor)

  override fun b() = aggregatedNavigationStateMonitor.e(listener)

  companion object {
    private const val DEFAULT_MIN_NON_MATCH_COUNT = 5
    private const val DEFAULT_MAX_NON_MATCH_COUNT = 3
    private const val DEFAULT_MIN_CLOSURE_LEN = 5
    private val DEFAULT_OFF_ROUTE_WINDOW = Duration.ofDays(1)
    private val DEFAULT_HOUR = Duration.ofHours(1)
    private val DEFAULT_LINGER_DURATION = Duration.ofSeconds(5)
  }
}
