package com.google.android.libraries.navigation.internal.traffic

import com.google.android.libraries.navigation.internal.geometry.Point
import com.google.android.libraries.navigation.internal.geometry.Polyline
import kotlin.jvm.JvmOverloads
import kotlin.jvm.JvmStatic

/**
 * Wrapper functions for constructing [PolylinePositions][PolylinePosition] using
 * [Polyline] segments.
 */
object PolylineSeeker {

  /**
   * Return a position at a specific offset within a segment along the [polyline], relative to the
   * distance from the point at [index] to its next point (or to its previous point for the last
   * point).
   *
   * @param index the point index within the polyline, between 0 and its last point.
   * @param ratioOfSegmentLength the ratio that is multiplied with that distance to arrive at an
   * offset from the start of the segment at which the returned position lies.
   * @return the position or `null` if the polyline has fewer than two points or [index] is out of
   * range.
   */
  @JvmStatic
  @JvmOverloads
  fun positionFromSegment(
      polyline: Polyline,
      index: Int,
      ratioOfSegmentLength: Double = 1.0,
  ): PolylinePosition? {
    // This check runs before `points()` is indexed, and two points guarantee that index+1 or
    // index-1 exists.
    if (polyline.pointCount() < 2 || index < 0 || index >= polyline.pointCount()) {
      return null
    }

    val segmentLength: Double =
        ratioOfSegmentLength *
            if (index < polyline.pointCount() - 1) {
              Point.distanceBetween(polyline.points()[index], polyline.points()[index + 1])
            } else {
              // The last point has no following segment, so the preceding segment's length is
              // used. For example, a ratio of 0.5 on a 40 m segment gives 20.
              Point.distanceBetween(polyline.points()[index], polyline.points()[index - 1])
            }
    return clampedPosition(polyline, minOf(index, polyline.pointCount() - 2), segmentLength)
  }

  /**
   * Return a position of the requested segment's start, offset by the given [distanceInMeters]
   * along the path of the polyline.
   *
   * You can pass in negative values to retreat to previous segments.
   *
   * @param index the point index within the polyline, between 0 and its last point.
   * @param distanceInMeters how far to advance the start of the segment to begin. May be negative.
   * @param polyline the [Polyline] to operate on
   * @return the position or `null` if the polyline has fewer than two points or [index] is out of
   * range.
   */
  @JvmStatic
  @JvmOverloads
  fun positionAt(
      polyline: Polyline,
      index: Int,
      distanceInMeters: Double = 0.0,
  ): PolylinePosition? = clampedPosition(polyline, index, distanceInMeters)

  private fun clampedPosition(
      polyline: Polyline,
      index: Int,
      initialDistance: Double,
  ): PolylinePosition? {
    if (polyline.pointCount() < 2 || index < 0 || index >= polyline.pointCount()) {
      return null
    }

    // Adjust the starting segment index and the offset from the start into that segment.
    var seg = index
    var remainingDistance = initialDistance
    // A position on the last point is expressed on the last segment.
    if (seg == polyline.pointCount() - 1) {
      // A position on the last point becomes one at the full length of the last segment, so [end]
      // sits at index pointCount-2.
      remainingDistance += polyline.segmentLength(--seg)
    }
    // Backtrack while the remaining distance is negative.
    while (seg > 0 && remainingDistance < 0) {
      // This stops at segment 0, so a distance reaching before the start stays negative there.
      remainingDistance += polyline.segmentLength(--seg)
    }
    // Advance while the resulting position offset would overshoot and the current segment is not
    // the last one.
    while (seg < polyline.pointCount() - 2 && remainingDistance >= polyline.segmentLength(seg)) {
      remainingDistance -= polyline.segmentLength(seg++)
    }

    return PolylinePosition(seg, remainingDistance, polyline)
  }
}
