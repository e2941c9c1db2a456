/*
 * Mirrors a search address field for field under fixed JSON keys, copying all nine optional parts
 * one to one in each direction, so conversion neither loses nor alters a value.
 */
package app.search.serialization

import com.google.gson.annotations.SerializedName
import com.mapbox.search.result.SearchAddress

/**
 * A missing JSON key leaves its field null, which the model constructor accepts, so partial
 * addresses round-trip.
 */
internal data class SearchAddressDAO internal constructor(
    @SerializedName("houseNumber")
    private val houseNumber: String? = null,

    @SerializedName("street")
    private val street: String? = null,

    @SerializedName("neighborhood")
    private val neighborhood: String? = null,

    @SerializedName("locality")
    private val locality: String? = null,

    @SerializedName("postcode")
    private val postcode: String? = null,

    @SerializedName("place")
    private val place: String? = null,

    @SerializedName("district")
    private val district: String? = null,

    @SerializedName("region")
    private val region: String? = null,

    @SerializedName("country")
    private val country: String? = null
) : ConvertibleDto {

    override fun toModel(): SearchAddress {
        return SearchAddress(
            houseNumber = houseNumber,
            street = street,
            neighborhood = neighborhood,
            locality = locality,
            postcode = postcode,
            place = place,
            district = district,
            region = region,
            country = country
        )
    }

    /**
     * Always valid because every part is optional; an address with only a country still converts.
     */
    override fun isValid(): Boolean {
        return true
    }

    companion object {

        fun fromSearchAddress(address: SearchAddress?): SearchAddressDAO? {
            // A null address yields null rather than an empty DTO, so an absent address stays
            // absent after a round trip.
            return address?.let {
                SearchAddressDAO(
                    houseNumber = it.houseNumber,
                    street = it.street,
                    neighborhood = it.neighborhood,
                    locality = it.locality,
                    postcode = it.postcode,
                    place = it.place,
                    district = it.district,
                    region = it.region,
                    country = it.country
                )
            }
        }
    }
}
