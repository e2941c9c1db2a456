// Stand-in for the Google Navigation SDK's position on a polyline (not served): a segment index
// and the distance into that segment, in the polyline's units (meters); positions order along
// the line.
package com.google.android.libraries.navigation.internal.traffic

import com.google.android.libraries.navigation.internal.geometry.Polyline

data class PolylinePosition(val index: Int, val distance: Double, val polyline: Polyline) :
    Comparable<PolylinePosition> {

    fun unitsPerMeter(): Double = 1.0

    /** The distance from the polyline's start. */
    private fun fromStart(): Double = (0 until index).sumOf { polyline.segmentLength(it) } + distance

    /** The position this many meters further along, no further than the end. */
    fun advancedBy(meters: Double): PolylinePosition {
        val moved = PolylineSeeker.positionAt(polyline, index, distance + meters * unitsPerMeter())!!
        return if (moved > polyline.end()) polyline.end() else moved
    }

    /** The meters along the line to the other position (negative when it lies behind). */
    fun distanceTo(other: PolylinePosition): Double = (other.fromStart() - fromStart()) / unitsPerMeter()

    fun spanTo(end: PolylinePosition): PolylineSpan = PolylineSpan(this, end)

    override fun compareTo(other: PolylinePosition): Int =
        if (index != other.index) index.compareTo(other.index) else distance.compareTo(other.distance)
}
