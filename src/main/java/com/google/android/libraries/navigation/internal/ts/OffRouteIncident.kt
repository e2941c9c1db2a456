/*
 * Holds one off-route closure incident: its id, an optional road name, and a bx built from the
 * alert polyline, which the listener queries with the current point and a tolerance. a() and b()
 * return the id and the road name. Equality and the hash cover all three fields, so the listener's
 * change check treats an incident as different whenever any one of them differs.
 */
package com.google.android.libraries.navigation.internal.ts

import com.google.android.libraries.geo.mapcore.internal.model.bx

/**
 * Representation of a closure incident that's off the navigation path. Tracks a geographical
 * polyline.
 */
internal class OffRouteIncident(
  val incidentId: Long,
  private val roadName: String?,
  val polylineIndex: bx
) : e_2() {
  override fun a(): Long {
    return incidentId
  }

  override fun b(): String? {
    return roadName
  }

  override fun equals(other: Any?): Boolean {
    if (this === other) {
      return true
    }
    if (other !is OffRouteIncident) {
      return false
    }
    if (incidentId != other.incidentId) {
      return false
    }
    if (roadName != other.roadName) {
      return false
    }
    return if (polylineIndex != other.polylineIndex) false else true
  }

  /**
   * Folds the same fields that equals compares, using multiplier 31 and 0 for a null road name, so
   * equal instances hash alike.
   */
  override fun hashCode(): Int {
    var result = incidentId.hashCode()
    result = 31 * result + (roadName?.hashCode() ?: 0)
    result = 31 * result + polylineIndex.hashCode()
    return result
  }

  override fun toString(): String {
    return "OffRoute(" +
      "incidentId=" +
      incidentId +
      ", roadName=" +
      roadName +
      ", polylineIndex=" +
      polylineIndex +
      ")"
  }
}
