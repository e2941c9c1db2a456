// Stand-in for the Mapbox Search SDK's ReverseGeoOptions (com.mapbox.search, not served): where to
// look up the place at, and how many places to answer with.
package com.mapbox.search

import com.mapbox.geojson.Point

data class ReverseGeoOptions @JvmOverloads constructor(
    val center: Point,
    val limit: Int? = null
)
