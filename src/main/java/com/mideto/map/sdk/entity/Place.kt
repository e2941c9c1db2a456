/*
 * Immutable pair of an id and a name for a place.
 */
package com.mideto.map.sdk.entity

/**
 * Data-class equality compares both id and name.
 */
data class Place
    (
    val id:String,
    val name:String
)
