/*
 * Finds a position a given distance along a route polyline, then shifts it by an offset, and
 * derives the position of a deviation point from its meters and threshold.
 */
package com.google.android.libraries.navigation.internal.traffic

import com.google.android.libraries.navigation.internal.tn.DeviationPoint
import com.google.android.libraries.navigation.internal.route.RoutePolyline
import kotlin.jvm.JvmStatic

object PolylinePositions {

  @JvmStatic
  fun positionAtOffset(
      routePolyline: RoutePolyline,
      distance: Double,
      offset: Double,
  ): PolylinePosition {
    val position = routePolyline.positionAt(distance)
    if (offset > 0) {
      return position.advancedBy(offset)
    }

    var index = position.index
    // Converts the in-segment distance to meters and subtracts the offset, so a negative offset
    // adds its size, e.g. 30 m in with offset -20 gives 50 m.
    var relativeDistance = position.distance / position.unitsPerMeter() - offset
    val polyline = position.polyline
    // Moves forward one segment at a time while the meters exceed the current segment, stopping at
    // the last segment.
    while (relativeDistance > polyline.segmentLengthInMeters(index) && index < polyline.pointCount() - 2) {
      relativeDistance -= polyline.segmentLengthInMeters(index++)
    }

    val newPosition = PolylineSeeker.positionAt(polyline, index, relativeDistance)!!
    // Clamps the result so it never lies past the polyline end.
    return if (newPosition > polyline.end()) polyline.end() else newPosition
  }

  @JvmStatic
  fun positionOfDeviation(
      routePolyline: RoutePolyline,
      deviationPoint: DeviationPoint?,
  ): PolylinePosition? {
    deviationPoint ?: return null

    // A null or zero threshold becomes offset 0, which takes the segment walk rather than
    // advancedBy.
    val offset: Double = deviationPoint.lapDeviationPointThresholdMeters.let { if (it == null || it == 0.0) 0.0 else it }
    return positionAtOffset(
        routePolyline,
        deviationPoint.pathfinderDeviationPointMeters,
        offset,
    )
  }
}
