/*
 * Converts a PolylineWithTimestamp to an f_2 proto: vertices are mapped through R().c() into an
 * l_2 message, which is stored as field b of the built f_2. The timestamp is not written.
 */
package com.google.android.libraries.navigation.internal.tp

import com.google.android.libraries.navigation.internal.air.e_2
import com.google.android.libraries.navigation.internal.air.f_2
import com.google.android.libraries.navigation.internal.air.h_2
import com.google.android.libraries.navigation.internal.aig.k_2
import com.google.android.libraries.navigation.internal.aig.l_2
import com.google.android.libraries.navigation.internal.aig.n_2
import com.google.android.libraries.navigation.internal.aja.a_2
import com.google.android.libraries.navigation.internal.ow.x_2
import java.util.Collections

fun PolylineWithTimestamp.toProto(): f_2 {
  val protoDsl = h_2(f_2.c.t() as e_2)
  val pointsBuilder = n_2(l_2.b.t() as k_2).b
  // Point list view of the builder, as created by the proto DSL.
  val pointList = a_2(Collections.unmodifiableList((pointsBuilder.b as l_2).a))
  val latLngs = polyline.n().map { vertex -> (vertex as x_2).R().c() }
  pointsBuilder.a(latLngs)
  val polylineProto = pointsBuilder.w() as l_2

  val builder = protoDsl.b
  // r() runs only when builder.b.n() is false, before builder.b is modified directly.
  if (!builder.b.n()) {
    builder.r()
  }
  val message = builder.b as f_2
  message.b = polylineProto
  // Sets the lowest bit of a together with assigning b.
  message.a = message.a or 1
  val proto = builder.w() as f_2
  return proto
}
