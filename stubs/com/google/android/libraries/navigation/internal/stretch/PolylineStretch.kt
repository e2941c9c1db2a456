// Stand-in for the Google Navigation SDK's stretch of a route with a value, such as a speed limit
// (not served), by its meters from the route's start.
package com.google.android.libraries.navigation.internal.stretch

class PolylineStretch(private val startMeters: Int, private val endMeters: Int, val value: Int) {
    fun startMeters(): Int = startMeters

    fun endMeters(): Int = endMeters

    fun toBuilder(): Builder = Builder(startMeters, endMeters, value)

    class Builder(private var startMeters: Int, private var endMeters: Int, private val value: Int) {
        fun setStartMeters(meters: Int) = apply { startMeters = meters }

        fun setEndMeters(meters: Int) = apply { endMeters = meters }

        fun build(): PolylineStretch = PolylineStretch(startMeters, endMeters, value)
    }
}
