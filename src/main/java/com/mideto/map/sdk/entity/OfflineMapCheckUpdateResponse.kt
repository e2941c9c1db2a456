/*
 * Gson-mapped response holding three optional OfflineMap entries.
 */
package com.mideto.map.sdk.entity

import com.google.gson.annotations.SerializedName

/**
 * Property osm is read from the JSON key offline_map, and keys missing from the JSON leave their
 * field null.
 */
data class OfflineMapCheckUpdateResponse(
    @SerializedName("offline_map")
    var osm: OfflineMap?,

    @SerializedName("contours")
    var contours: OfflineMap?,

    @SerializedName("trial")
    var trial: OfflineMap?
)
