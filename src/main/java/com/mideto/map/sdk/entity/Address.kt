/*
 * Address record holding an id, a name, a street name and a house number.
 */
package com.mideto.map.sdk.entity

data class Address(
    val address_number: String,
    val id: String,
    val name: String,
    val street_name: String
)
