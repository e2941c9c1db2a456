// Stand-in for the Mapbox Search SDK's SearchResult (com.mapbox.search, not served): a found place.
package com.mapbox.search.result

import com.mapbox.geojson.Point

data class SearchResult(
    val id: String,
    val name: String,
    val coordinate: Point,
    val address: SearchAddress? = null,
    val descriptionText: String? = null,
    val distanceMeters: Double? = null
)
