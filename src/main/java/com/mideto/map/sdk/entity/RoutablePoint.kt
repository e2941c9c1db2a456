/*
 * Holds a named point given by its latitude and longitude.
 */
package com.mideto.map.sdk.entity

data class RoutablePoint(
    val latitude: Double,
    val longitude: Double,
    val name: String
)
