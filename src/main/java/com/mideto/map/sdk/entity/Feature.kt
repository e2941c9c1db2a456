package com.mideto.map.sdk.entity

/**
 * 类似geojson
 */
data class Feature(
    val geometry: Geometry,
    val properties: Properties,
    val type: String
)
