/*
 * Pairs a list of double coordinates with a geometry type string.
 */
package com.mideto.map.sdk.entity

data class Geometry(
    val coordinates: List<Double>,
    val type: String
)
