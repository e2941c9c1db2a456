/*
 * Holds the query Gson serialises to request explore items, with defaults sorting by upload_time
 * descending.
 */
package com.mideto.map.sdk.entity

import com.google.gson.annotations.SerializedName

data class ExploreRequest(
    @SerializedName("user_id")
    var userId: String? = null,
    @SerializedName("offset")
    var offset: Int = 0,
    @SerializedName("sort_name")
    var sortName: String? = "upload_time",
    @SerializedName("category")
    var category: String? = null,
    @SerializedName("sort")
    var sort: String? = "desc"
) {
    /**
     * Declared outside the constructor, so data-class equals, copy and toString ignore it.
     */
    var location: Array<Float>? = null
}
