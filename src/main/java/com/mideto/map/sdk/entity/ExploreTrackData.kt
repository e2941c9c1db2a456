/*
 * Wraps one explore item, read from "info" or "point_info".
 */
package com.mideto.map.sdk.entity

import com.google.gson.annotations.SerializedName

data class ExploreTrackData(
    @SerializedName(value = "info", alternate = ["point_info"])
    var info: ExploreItem? = null
)
