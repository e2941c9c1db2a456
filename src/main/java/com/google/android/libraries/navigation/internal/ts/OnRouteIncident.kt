/*
 * Holds one on-route closure incident: its id, an optional road name, a start offset and length in
 * meters, and a trip id. The listener checks the route path index against the range [offsetMeters,
 * offsetMeters + lengthMeters) and compares tripId with the description's trip before treating the
 * incident as matched. a() and b() return the id and the road name. Equality and the hash cover
 * all five fields, so two alerts with the same id but different ranges count as different
 * incidents.
 */
package com.google.android.libraries.navigation.internal.ts

/**
 * Representation of a closure incident that's on the navigation path. Known details such as the
 * match range along the route and the matching trip index are provided.
 */
internal class OnRouteIncident(
  val incidentId: Long,
  private val roadName: String?,
  val offsetMeters: Int,
  val lengthMeters: Int,
  val tripId: Int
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
    if (other !is OnRouteIncident) {
      return false
    }
    if (incidentId != other.incidentId) {
      return false
    }
    if (roadName != other.roadName) {
      return false
    }
    if (offsetMeters != other.offsetMeters) {
      return false
    }
    if (lengthMeters != other.lengthMeters) {
      return false
    }
    return if (tripId != other.tripId) false else true
  }

  /**
   * Folds each field in equals order with multiplier 31, using 0 for a null road name, so
   * instances that are equal hash alike.
   */
  override fun hashCode(): Int {
    var result = incidentId.hashCode()
    result = 31 * result + (roadName?.hashCode() ?: 0)
    result = 31 * result + offsetMeters.hashCode()
    result = 31 * result + lengthMeters.hashCode()
    result = 31 * result + tripId.hashCode()
    return result
  }

  override fun toString(): String {
    return "OnRoute(" +
      "incidentId=" +
      incidentId +
      ", roadName=" +
      roadName +
      ", offsetMeters=" +
      offsetMeters +
      ", lengthMeters=" +
      lengthMeters +
      ", tripId=" +
      tripId +
      ")"
  }
}
