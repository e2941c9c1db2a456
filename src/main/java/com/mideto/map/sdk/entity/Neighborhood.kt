package com.mideto.map.sdk.entity

/**
 * The neighbourhood part of a search result's context, like its locality.
 */
data class Neighborhood(
    val id: String,
    val name: String
)
