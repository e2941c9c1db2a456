/*
 * Holds search result metadata under fixed JSON keys, keeping photos, opening hours and parking as
 * nested DTOs. Bad photos are filtered out during conversion, so they do not make the record
 * invalid. Building from a model converts each nested part through its own DTO factory.
 */
package app.search.serialization

import com.google.gson.annotations.SerializedName
import com.mapbox.search.SearchResultMetadata

internal data class SearchResultMetadataDAO internal constructor(
    @SerializedName("metadata")
    private val metadata: HashMap<String, String>? = null,

    @SerializedName("reviewCount")
    private val reviewCount: Int? = null,

    @SerializedName("phone")
    private val phone: String? = null,

    @SerializedName("website")
    private val website: String? = null,

    @SerializedName("averageRating")
    private val averageRating: Double? = null,

    @SerializedName("description")
    private val description: String? = null,

    @SerializedName("primaryPhotos")
    private val primaryPhotos: List<ImageInfoDAO>? = null,

    @SerializedName("otherPhotos")
    private val otherPhotos: List<ImageInfoDAO>? = null,

    @SerializedName("openHours")
    private val openHours: OpenHoursDAO? = null,

    @SerializedName("parking")
    private val parking: ParkingDataDAO? = null,

    @SerializedName("cpsJson")
    private val cpsJson: String? = null
) : ConvertibleDto {

    override fun toModel(): SearchResultMetadata? {
        // Invalid photos are dropped one by one; a list whose photos are all invalid becomes
        // empty, not null, and so still counts in the check below.
        val primaryPhotos = primaryPhotos?.filter { it.isValid() }?.map { it.toModel() }
        val otherPhotos = otherPhotos?.filter { it.isValid() }?.map { it.toModel() }
        // Only these three decide whether a model is produced: with just a phone and a rating set,
        // the result is null and those values are not kept.
        if (metadata == null && primaryPhotos == null && otherPhotos == null) {
            return null
        }

        return SearchResultMetadata(
            metadata ?: HashMap(),
            reviewCount,
            phone,
            website,
            averageRating,
            description,
            primaryPhotos,
            otherPhotos,
            openHours?.toModel(),
            parking?.toModel(),
            cpsJson
        )
    }

    override fun isValid(): Boolean {
        // Photos and plain fields are not checked here; one invalid hours or parking entry makes
        // deserialize skip the whole record by default.
        if (openHours != null && !openHours.isValid()) {
            return false
        }
        if (parking != null && !parking.isValid()) {
            return false
        }

        return true
    }

    companion object {

        fun fromSearchResultMetadata(metadata: SearchResultMetadata?): SearchResultMetadataDAO? {
            return metadata?.let {
                SearchResultMetadataDAO(
                    metadata = it.b().getData(),
                    reviewCount = it.reviewCount,
                    phone = it.phone,
                    website = it.website,
                    averageRating = it.averageRating,
                    description = it.description,
                    primaryPhotos = it.primaryPhotos?.map { photo ->
                        ImageInfoDAO.fromImageInfo(photo)
                    },
                    otherPhotos = it.otherPhotos?.map { photo ->
                        ImageInfoDAO.fromImageInfo(photo)
                    },
                    openHours = OpenHoursDAO.fromOpenHours(it.openHours),
                    parking = ParkingDataDAO.fromParkingData(it.parking),
                    cpsJson = it.cpsJson
                )
            }
        }
    }
}
