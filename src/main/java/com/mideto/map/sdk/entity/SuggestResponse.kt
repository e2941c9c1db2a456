package com.mideto.map.sdk.entity

/**
 * The search server's answer to a suggest query: the suggestions, nearest first.
 */
data class SuggestResponse(
    val suggestions: List<Suggestion>?
) {
    data class Suggestion(
        val name: String?,
        val mapbox_id: String?,
        val feature_type: String?,
        val place_formatted: String?,
        val distance: Double?
    )
}
