package com.google.android.libraries.navigation.internal.traffic

/** Selects the segment index of a position. */
internal object OffsetSelector : (PolylinePosition) -> Any {
  /**
   * This returns the segment index, not a distance, boxed as Any.
   */
  override fun invoke(value: PolylinePosition): Any = value.index
}
