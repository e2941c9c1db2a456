/*
 * Holds one search suggestion as a serializable value and builds it from a
 * SuggestResponse.Suggestion, taking address from place_formatted.
 */
package com.mideto.map.sdk.entity

import java.io.Serializable

data class SearchSuggestItem(
    val name: String?,
    val mapbox_id: String?,
    val feature_type: String?,
    val address: String?,
    val distance: Double?
) : Serializable {

    constructor(
        suggestion: SuggestResponse.Suggestion
    ) : this(
        name = suggestion.name,
        mapbox_id = suggestion.mapbox_id,
        feature_type = suggestion.feature_type,
        address = suggestion.place_formatted,
        distance = suggestion.distance
    )

    /**
     * Declared in the body, so equals, hashCode, copy and toString ignore it.
     */
    var index: Int = 0
}
