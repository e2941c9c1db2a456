// Stand-in for the Mapbox Search SDK's SearchAddress (com.mapbox.search, not served): the parts of
// a found place's address.
package com.mapbox.search.result

data class SearchAddress @JvmOverloads constructor(
    val houseNumber: String? = null,
    val street: String? = null,
    val neighborhood: String? = null,
    val locality: String? = null,
    val postcode: String? = null,
    val place: String? = null,
    val district: String? = null,
    val region: String? = null,
    val country: String? = null
) {
    /** The parts that are there, from the house to the country, joined by ", ". */
    fun formattedAddress(): String? =
        listOfNotNull(listOfNotNull(houseNumber, street).joinToString(" ").ifEmpty { null },
            neighborhood, locality, place, district, region, postcode, country)
            .filter { it.isNotEmpty() }.joinToString(", ").ifEmpty { null }
}
