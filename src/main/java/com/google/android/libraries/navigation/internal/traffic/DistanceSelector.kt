package com.google.android.libraries.navigation.internal.traffic

/** Selects the distance of a position within its segment. */
internal object DistanceSelector : (PolylinePosition) -> Any {
  /**
   * The distance is boxed as Any so it fits the generic selector type.
   */
  override fun invoke(value: PolylinePosition): Any = value.distance
}
