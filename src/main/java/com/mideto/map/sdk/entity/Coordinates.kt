/*
 * A point given by latitude and longitude, with its list of routable points.
 */
package com.mideto.map.sdk.entity

data class Coordinates(
    val latitude: Double,
    val longitude: Double,
    val routable_points: List<RoutablePoint>
)
