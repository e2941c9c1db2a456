/*
 * Pairs a locality's string id with its name.
 */
package com.mideto.map.sdk.entity

data class Locality(
    val id: String,
    val name: String
)
