/*
 * Computes a timestamped, simplified stretch of the trip ahead of the user from the monitor's
 * current aggregated state, and judges report age against the stored reports list. Both thresholds
 * come from clientParameters.ac().m when it is present, else from the pf_2.c defaults. buildReport
 * reads the monitor on each call, while hasRecentReport reads only reports and the clock. The c_2
 * callbacks do nothing.
 */
package com.google.android.libraries.navigation.internal.tp

import com.google.android.libraries.navigation.internal.acf.h_2
import com.google.android.libraries.navigation.internal.acf.j_2
import com.google.android.libraries.navigation.internal.agn.pf_2
import com.google.android.libraries.navigation.internal.eu.y_2
import com.google.android.libraries.navigation.internal.nq.a_2
import com.google.android.libraries.navigation.internal.sz.f_2
import com.google.android.libraries.navigation.internal.tu.c_2
import com.google.android.libraries.navigation.internal.tu.e_2
import java.time.Duration
import java.util.concurrent.Executor
import kotlin.math.min

/**
 * Builds the stretch of the current route ahead of the user for road closure reporting. Built
 * reports are kept in [reports].
 */
class RoadClosureReporter(
  private val aggregatedNavigationStateMonitor: f_2,
  private val uiExecutor: Executor,
  private val clock: a_2,
  private val clientParameters: com.google.android.libraries.navigation.internal.gt.c_2,
  private val ugcMidtripAvailability: y_2,
) : c_2 {
  private val stateListener = AggregatedStateListener(this)
  val reports: MutableList<PolylineWithTimestamp> = mutableListOf()

  private val pathfinderThresholdMeters =
    clientParameters.ac().m?.a ?: pf_2.c.a

  private val lapThresholdSeconds =
    clientParameters.ac().m?.b ?: pf_2.c.b

  init {
    // Creates the logger for this class; the result is not kept.
    j_2.d(TAG)
  }

  override fun b(enabled: Boolean) {}

  override fun a(params: e_2) {}

  fun buildReport(state: com.google.android.libraries.navigation.internal.ur.f_2): PolylineWithTimestamp? {
    return com.google.android.libraries.navigation.internal.ta.e_2
      .a(aggregatedNavigationStateMonitor.a())
      ?.let { currentState ->
        val guidanceState = currentState.h()
        val trip = guidanceState.b
        val userDistance = guidanceState.k
        // The length is capped at pathfinderThresholdMeters and shortened by 10 m through the
        // negative FOV_METERS; e.g. trip.J 500, userDistance 300 and threshold 1000 give min(1000,
        // 190) = 190.
        val remainingMeters =
          min(pathfinderThresholdMeters.toDouble(), trip.J - userDistance + FOV_METERS)

        // Within 10 m of trip.J, or beyond it, nothing is reported.
        if (remainingMeters <= 0) return null

        val polyline =
          try {
            trip.aa(userDistance, remainingMeters.toDouble(), trip.l)
          } catch (e: IllegalArgumentException) {
            (j_2.b.H(1570) as h_2).w(
              "Failed to copy polyline stretch for road closure reporting. userDistance=%s, "
                + "remainingMeters=%s, polyline length=%s",
              userDistance,
              remainingMeters,
              guidanceState.b.l.o(),
            )
            // A failed copy is logged with the requested distances and yields no report rather
            // than throwing.
            return null
          }
        // An empty stretch is returned unsimplified, so i(0) below is only read when n() has
        // vertices.
        if (polyline.n().isEmpty()) {
          return PolylineWithTimestamp(polyline, clock.a())
        }

        // The tolerance given to s is four times i(0).o(); e.g. 2.5 gives 10.0.
        val simplifiedPolyline =
          polyline.s(
            polyline.i(0).o().toFloat() * POLYLINE_PRECISION_FACTOR)
        return PolylineWithTimestamp(simplifiedPolyline, clock.a())
      }
  }

  /**
   * Returns whether the last report is older than the configured threshold in seconds; false when
   * there are no reports.
   */
  fun hasRecentReport(): Boolean {
    if (reports.isEmpty()) {
      return false
    }
    val timeSinceLastReport: Duration =
      Duration.between(
        reports.last().timestamp,
        clock.a(),
      )
    // toSeconds truncates, so with a 60 s threshold a gap of 60.9 s yields false and 61 s yields
    // true.
    return timeSinceLastReport.toSeconds() > lapThresholdSeconds
  }

  companion object {
    private const val FOV_METERS = -10.0
    private const val POLYLINE_PRECISION_FACTOR = 4.0f
    private val TAG: String =
      "com.google.android.libraries.navigation.internal.tp.u"
  }
}
