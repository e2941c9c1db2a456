/*
 * Carries a track's "all_points" JSON value as one string.
 */
package com.mideto.map.sdk.entity

import com.google.gson.annotations.SerializedName

data class ExploreTrackGeojson(
    @SerializedName("all_points")
    var geojson: String? = null
)
