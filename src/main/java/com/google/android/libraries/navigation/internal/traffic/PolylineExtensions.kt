/*
 * Extension helpers that build positions on a Polyline through PolylineSeeker; start and end throw
 * via !! when the polyline has fewer than two points.
 */
package com.google.android.libraries.navigation.internal.traffic

import com.google.android.libraries.navigation.internal.geometry.Polyline
import kotlin.jvm.JvmOverloads

fun Polyline.start(): PolylinePosition = PolylineSeeker.positionAt(this, 0, 0.0)!!

fun Polyline.end(): PolylinePosition = PolylineSeeker.positionAt(this, pointCount() - 1, 0.0)!!

@JvmOverloads
fun Polyline.positionAt(segment: Int, distanceInMeters: Double = 0.0) =
    PolylineSeeker.positionAt(this, segment, distanceInMeters)
