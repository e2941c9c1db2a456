/*
 * Gson-serializable request body with a category, user and item ids, and an optional rating.
 */
package com.mideto.map.sdk.entity

import com.google.gson.annotations.SerializedName

/**
 * rateNum defaults to null, so callers may omit it, and Gson then leaves rate_num out of the JSON
 * unless serializeNulls is enabled.
 */
data class RateOrLikeRequest
    (
    var category: String?,
    @SerializedName("user_id")
    var userId: String?,
    @SerializedName("item_id")
    var itemId: String?,
    @SerializedName("rate_num")
    var rateNum: Float? = null
)
