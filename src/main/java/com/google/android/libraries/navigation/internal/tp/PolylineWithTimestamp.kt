package com.google.android.libraries.navigation.internal.tp

import com.google.android.libraries.navigation.internal.ow.ad_2
import java.time.Instant

/** Internal bundle of polyline and its creation timestamp. */
data class PolylineWithTimestamp(
  val polyline: ad_2,
  val timestamp: Instant,
)
