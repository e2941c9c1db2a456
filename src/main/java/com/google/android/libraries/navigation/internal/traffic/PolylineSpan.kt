package com.google.android.libraries.navigation.internal.traffic

/**
 * A span on a polyline defined by [start] and [end].
 *
 * Both points specified in the constructor must belong to the same Polyline instance.
 */
data class PolylineSpan(val start: PolylinePosition, val end: PolylinePosition) {
  init {
    // This is an identity check, so an equal but distinct Polyline instance fails.
    require(start.polyline === end.polyline) {
      "PolylinePosition args are not on the same Polyline instance"
    }
  }
}
