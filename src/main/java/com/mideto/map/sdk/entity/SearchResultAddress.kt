/*
 * Gathers an address line with its locality, place, region and country names. It fills them from a
 * Mapbox SearchAddress, a retrieve-response Feature or geocoding CarmenContext entries.
 */
package com.mideto.map.sdk.entity

import com.mapbox.search.result.SearchAddress
import com.mapbox.api.geocoding.v5.models.CarmenContext
import java.io.Serializable

data class SearchResultAddress(
    var address: String?,
    var locality: String? = null,
    var place: String? = null,
    var region: String? = null,
    var country: String? = null
) : Serializable {
    /**
     * Uses the SDK's formatted address as the address line, then copies the four area names.
     */
    constructor(searchAddress: SearchAddress) : this(searchAddress.formattedAddress()) {
        this.locality = searchAddress.locality
        this.place = searchAddress.place
        this.region = searchAddress.region
        this.country = searchAddress.country
    }

    /**
     * Reads the address line and the four names from the feature's properties and their nested
     * context.
     */
    constructor(searchAddress: Feature) : this(searchAddress.properties.address) {
        this.locality = searchAddress.properties.context.locality.name
        this.place = searchAddress.properties.context.place.name
        this.region = searchAddress.properties.context.region.name
        this.country = searchAddress.properties.context.country.name
    }

    /**
     * A null list leaves all four names null, and entries with a null id are skipped. A later
     * entry of the same kind overwrites an earlier one.
     */
    constructor(address: String?, context: List<CarmenContext>?) : this(address) {
        context?.forEach { item ->
            item.id()?.let { id ->
                when {
                    // Only the first matching check applies, so an id such as "locality.1" sets
                    // locality and is never tested for the other kinds.
                    id.contains("locality") -> this.locality = item.text()
                    id.contains("place") -> this.place = item.text()
                    id.contains("region") -> this.region = item.text()
                    id.contains("country") -> this.country = item.text()
                }
            }
        }
    }

    /**
     * Returns the address followed by a space and the place, skipping whichever is missing.
     */
    fun descriptionText(): String {
        // With address "1 Main St" and no place, this yields "1 Main St " with a trailing space.
        // With neither, it yields an empty string.
        return "${if (address.isNullOrEmpty()) "" else "$address" + " "}${
            if (place.isNullOrEmpty()) {
                ""
            } else {
                place
            }
        }"
    }
}
