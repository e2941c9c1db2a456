// Stand-in for the Google Navigation SDK's route geometry and its ad stretches (not served): the
// route's polyline, with positions by their meters from the route's start.
package com.google.android.libraries.navigation.internal.route

import com.google.android.libraries.navigation.internal.geometry.Polyline
import com.google.android.libraries.navigation.internal.traffic.PolylinePosition
import com.google.android.libraries.navigation.internal.traffic.PolylineSeeker
import com.google.android.libraries.navigation.internal.traffic.PolylineSpan
import com.google.android.libraries.navigation.internal.traffic.end

class RoutePolyline(private val polyline: Polyline) {
    fun polyline(): Polyline = polyline

    /** The position this many meters from the start, no further than the end. */
    fun positionAt(meters: Double): PolylinePosition {
        val position = PolylineSeeker.positionAt(polyline, 0, meters)!!
        return if (position > polyline.end()) polyline.end() else position
    }

    /** The stretch between these meters from the start. */
    fun spanBetween(startMeters: Int, endMeters: Int): PolylineSpan =
        PolylineSpan(positionAt(startMeters.toDouble()), positionAt(endMeters.toDouble()))
}

/** A stretch of the route where an ad is shown, by its meters from the route's start. */
class AdRoadStretch(private val startMeters: Int, private val endMeters: Int, val adId: String) {
    fun startMeters(): Int = startMeters

    fun endMeters(): Int = endMeters

    fun toBuilder(): Builder = Builder(startMeters, endMeters, adId)

    class Builder(private var startMeters: Int, private var endMeters: Int, private val adId: String) {
        fun setStartMeters(meters: Int) = apply { startMeters = meters }

        fun setEndMeters(meters: Int) = apply { endMeters = meters }

        fun build(): AdRoadStretch = AdRoadStretch(startMeters, endMeters, adId)
    }
}
