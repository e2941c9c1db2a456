// Stand-in for the Google Navigation SDK's geometry (not served): points by latitude and
// longitude, and polylines through them whose lengths are in meters along the earth's surface.
package com.google.android.libraries.navigation.internal.geometry

import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

data class Point(val latitude: Double, val longitude: Double) {
    companion object {
        private const val EARTH_RADIUS_METERS = 6_371_008.8

        /** The great-circle distance in meters. */
        @JvmStatic
        fun distanceBetween(a: Point, b: Point): Double {
            val lat1 = Math.toRadians(a.latitude)
            val lat2 = Math.toRadians(b.latitude)
            val dLat = lat2 - lat1
            val dLng = Math.toRadians(b.longitude - a.longitude)
            val h = sin(dLat / 2) * sin(dLat / 2) + cos(lat1) * cos(lat2) * sin(dLng / 2) * sin(dLng / 2)
            return 2 * EARTH_RADIUS_METERS * asin(sqrt(h.coerceAtMost(1.0)))
        }
    }
}

/** A line through points; its lengths are in meters, so one unit is one meter. */
class Polyline(private val points: List<Point>) {
    fun points(): List<Point> = points

    fun pointCount(): Int = points.size

    /** The length of the segment from point index to the next one. */
    fun segmentLength(index: Int): Double = Point.distanceBetween(points[index], points[index + 1])

    fun segmentLengthInMeters(index: Int): Double = segmentLength(index)
}
