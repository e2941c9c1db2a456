// Stand-in for the Mapbox Search SDK's result details (not served): SearchResultMetadata and the photo, opening-hours
// and parking models that it holds, with the members that the app's stored search records
// (app.search.serialization) read and build; b() is the shrunk name of its raw key/value data.
package com.mapbox.search

class SearchResultMetadata(
    metadata: HashMap<String, String>,
    val reviewCount: Int?,
    val phone: String?,
    val website: String?,
    val averageRating: Double?,
    val description: String?,
    val primaryPhotos: List<ImageInfo>?,
    val otherPhotos: List<ImageInfo>?,
    val openHours: OpenHours?,
    val parking: ParkingData?,
    val cpsJson: String?
) {
    private val raw = RawData(metadata)

    fun b(): RawData = raw

    class RawData(private val data: HashMap<String, String>) {
        fun getData(): HashMap<String, String> = data
    }
}

/** A photo of the place: its address and size in pixels. */
class ImageInfo(val url: String, val width: Int, val height: Int)

/** When the place is open: periods from an opening to a closing minute of the week (0 is Monday 00:00). */
class OpenHours(val periods: List<OpenPeriod>)

class OpenPeriod(val openMinute: Int, val closedMinute: Int)

/** The place's parking: spaces in all, and those kept for people with disabilities. */
class ParkingData(val totalCapacity: Int, val reservedForDisabilities: Int)
