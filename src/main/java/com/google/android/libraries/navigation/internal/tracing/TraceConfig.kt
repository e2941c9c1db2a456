/*
 * Holds a logger for this package and a flag value that always reads as zero.
 */
package com.google.android.libraries.navigation.internal.tracing

import com.google.android.libraries.navigation.internal.acf.j_2

object TraceConfig {
  private val logger = j_2.d("com.google.android.libraries.navigation.internal.abt.bd")

  val defaultFlags: Int
    get() = 0
}
