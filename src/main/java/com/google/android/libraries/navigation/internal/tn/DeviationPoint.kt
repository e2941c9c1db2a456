/*
 * Pairs a pathfinder deviation in meters with an optional lap threshold.
 */
package com.google.android.libraries.navigation.internal.tn

data class DeviationPoint(
  val pathfinderDeviationPointMeters: Double,
  val lapDeviationPointThresholdMeters: Double?,
)
