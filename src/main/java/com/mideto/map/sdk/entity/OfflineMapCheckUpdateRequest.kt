package com.mideto.map.sdk.entity

/**
 * Asks the map server for the offline map packages of an area (its country code).
 */
data class OfflineMapCheckUpdateRequest(
    var country: String
)
