package com.mideto.map.sdk.entity

import com.mapbox.api.geocoding.v5.models.CarmenFeature
import com.mapbox.geojson.Point
import com.mapbox.search.result.SearchResult
import java.io.Serializable

/**
 * A place found by a search (suggest / retrieve / category / forward queries, reverse geocoding),
 * a history word typed by the user, or a favourite: what the search screens list, store and route
 * to.
 */
data class SearchResultItem(
    var id: String?,
    var coordinate: Point?,
    var name: String?,
    var address: SearchResultAddress?,
    var distance: Double? = null,
    var category: String? = null,
    var isHistoryWord: Boolean = false
) : Serializable {
    /** Its place in the list that it was found in, from 0. */
    var index: Int = 0

    /** The line shown under its name. */
    var descriptionText: String? = address?.descriptionText()

    /** A word that the user searched for (no place yet). */
    constructor(id: String?, name: String?, isHistoryWord: Boolean) :
            this(id, null, name, null, null, null, isHistoryWord)

    /** A feature of the search server's retrieve, category or forward answer. */
    constructor(feature: Feature) : this(
        feature.properties.mapbox_id,
        Point.fromLngLat(feature.properties.coordinates.longitude, feature.properties.coordinates.latitude),
        feature.properties.name,
        SearchResultAddress(feature),
        null,
        feature.properties.poi_category?.firstOrNull()
    ) {
        descriptionText = feature.properties.full_address ?: feature.properties.place_formatted
    }

    /** A result of the search SDK's reverse geocoding. */
    constructor(result: SearchResult) : this(
        result.id,
        result.coordinate,
        result.name,
        result.address?.let { SearchResultAddress(it) },
        result.distanceMeters
    ) {
        descriptionText = result.descriptionText ?: address?.descriptionText()
    }

    /** A feature of the geocoding API's answer. */
    constructor(feature: CarmenFeature) : this(
        feature.id(),
        feature.center(),
        feature.text(),
        SearchResultAddress(feature.address(), feature.context())
    ) {
        descriptionText = feature.placeName()
    }
}
