/*
 * Groups the place components of a location, from country and region down to street and address.
 */
package com.mideto.map.sdk.entity

data class Context(
    val address: Address,
    val country: Country,
    val locality: Locality,
    val neighborhood: Neighborhood,
    val place: Place,
    val postcode: Postcode,
    val region: Region,
    val street: Street
)
