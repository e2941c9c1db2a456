/*
 * Immutable pair of an id and a name for a postcode.
 */
package com.mideto.map.sdk.entity

/**
 * Same shape as Place, but a separate type.
 */
data class Postcode
    (
    val id:String,
    val name:String
)
