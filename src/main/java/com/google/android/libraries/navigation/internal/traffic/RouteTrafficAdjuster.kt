/*
 * Rebases traffic problems, traffic road stretches, ad road stretches and polyline stretches so
 * that their meter ranges count from the route's deviation position instead of the route start.
 * The deviation position is computed once at construction, and trafficData is created over the
 * span from it to the polyline end. Each with method drops the items whose span ends at or before
 * the deviation, rewrites the rest through getDistanceRange, hands the list to trafficData and
 * returns this, so calls can be chained.
 */
package com.google.android.libraries.navigation.internal.traffic

import com.google.android.libraries.navigation.internal.tn.DeviationPoint
import com.google.android.libraries.navigation.internal.route.AdRoadStretch
import com.google.android.libraries.navigation.internal.route.RoutePolyline
import com.google.android.libraries.navigation.internal.stretch.PolylineStretch
import com.google.android.libraries.navigation.internal.trafficdata.TrafficData
import com.google.android.libraries.navigation.internal.trafficdata.TrafficDataFactory
import com.google.android.libraries.navigation.internal.trafficproto.TrafficProblemVisualization
import com.google.android.libraries.navigation.internal.trafficproto.TrafficRoadStretch
import com.google.android.libraries.navigation.internal.trafficproto.copy
import com.google.android.libraries.navigation.internal.travel.TravelMode
import kotlin.math.roundToInt

class RouteTrafficAdjuster(
    private val routePolyline: RoutePolyline,
    private val deviationPoint: DeviationPoint,
) {

  private val deviationPosition: PolylinePosition =
      PolylinePositions.positionOfDeviation(routePolyline, deviationPoint) ?: routePolyline.polyline().start()

  /**
   * Built eagerly from the deviation to the route end, before any with method runs; every with
   * method passes its adjusted list to this same object.
   */
  val trafficData: TrafficData =
      TrafficDataFactory.create(deviationPosition.spanTo(routePolyline.polyline().end()), TravelMode.DRIVE)

  fun withTrafficProblems(
      trafficProblemVisualizations: List<TrafficProblemVisualization>
  ): RouteTrafficAdjuster {
    val adjustedProblems: List<TrafficProblemVisualization> =
        trafficProblemVisualizations
            .filter { impactData ->
              val jam = impactData.jamStretch
              // An item is kept only when its span ends strictly after the deviation, so a jam
              // ending exactly at the deviation is dropped.
              isAfterDeviation(jam.consecutiveStartMeters, jam.consecutiveEndMeters)
            }
            .map { impactData ->
              impactData.copy {
                jamStretch =
                    jamStretch.copy {
                      // Both ends are rewritten inside the nested jamStretch copy, so a jam that
                      // began before the deviation now starts at 0.
                      val (startMeters, endMeters) =
                          getDistanceRange(consecutiveStartMeters, consecutiveEndMeters)
                      consecutiveStartMeters = startMeters
                      consecutiveEndMeters = endMeters
                    }
              }
            }
    trafficData.setTrafficProblemVisualizations(adjustedProblems)

    return this
  }

  fun withTrafficRoadStretches(
      trafficRoadStretches: List<TrafficRoadStretch>,
  ): RouteTrafficAdjuster {
    // Same filter and rebasing as for traffic problems, applied to each traffic road stretch's
    // consecutive meters.
    val adjustedRoadStretches = trafficRoadStretches
        .filter { isAfterDeviation(it.consecutiveStartMeters, it.consecutiveEndMeters) }
        .map { roadStretch ->
          roadStretch.copy {
            val (startMeters, endMeters) =
                getDistanceRange(consecutiveStartMeters, consecutiveEndMeters)
            consecutiveStartMeters = startMeters
            consecutiveEndMeters = endMeters
          }
        }
    trafficData.setTrafficRoadStretches(adjustedRoadStretches)
    return this
  }

  fun withAdRoadStretches(adRoadStretches: List<AdRoadStretch>): RouteTrafficAdjuster {
    val adjustedRoadStretches =
        adRoadStretches
            .filter { isAfterDeviation(it.startMeters(), it.endMeters()) }
            .map { adRoadStretch ->
              val (startMeters, endMeters) =
                  getDistanceRange(adRoadStretch.startMeters(), adRoadStretch.endMeters())
              // Ad stretches have no copy block here, so they are rebuilt through their builder
              // with only the two meter fields replaced.
              adRoadStretch.toBuilder().apply {
                setStartMeters(startMeters)
                setEndMeters(endMeters)
              }.build()
            }
    trafficData.setAdRoadStretches(adjustedRoadStretches)
    return this
  }

  fun withPolylineStretches(polylineStretches: List<PolylineStretch>): RouteTrafficAdjuster {
    // Polyline stretches go through the same filter and rebasing, using their builder like ad
    // stretches.
    val adjustedSpeedLimitStretches =
        polylineStretches
            .filter { isAfterDeviation(it.startMeters(), it.endMeters()) }
            .map { speedLimitStretch ->
              val (startMeters, endMeters) =
                  getDistanceRange(speedLimitStretch.startMeters(), speedLimitStretch.endMeters())
              speedLimitStretch.toBuilder().apply {
                setStartMeters(startMeters)
                setEndMeters(endMeters)
              }.build()
            }
    trafficData.setPolylineStretches(adjustedSpeedLimitStretches)
    return this
  }

  /**
   * Compares positions on the route polyline rather than raw meters, using the ordering of
   * PolylinePosition.
   */
  private fun isAfterDeviation(startIndex: Int, endIndex: Int) =
      routePolyline.spanBetween(startIndex, endIndex).end > deviationPosition

  /**
   * Re-expresses the route span between [startIndex] and [endIndex] relative to the
   * [deviationPosition], with its start clamped so that it does not precede the deviation. The 1st
   * returned value is the rounded distance from the deviation to the clamped start. The 2nd returned
   * value is the rounded distance from the deviation to the end of the span.
   */
  private fun getDistanceRange(startIndex: Int, endIndex: Int): Pair<Int, Int> {
    // Callers filter first, so endPos lies after deviationPosition and the clamped start is never
    // before it.
    val (startPos, endPos) = routePolyline.spanBetween(startIndex, endIndex)
    // For example, with the deviation at 100 m, a span over 80..250 m yields (0, 150), and a span
    // over 300..400 m yields (200, 300).
    val clampedStartPos = maxOf(startPos, deviationPosition)
    return deviationPosition.distanceTo(clampedStartPos).roundToInt() to
        deviationPosition.distanceTo(endPos).roundToInt()
  }
}
