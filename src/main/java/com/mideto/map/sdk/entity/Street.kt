/*
 * Pairs a street's id with its name as a plain value.
 */
package com.mideto.map.sdk.entity

data class Street(
    val id: String,
    val name: String
)
