package app.search.serialization

import com.google.gson.annotations.SerializedName
import com.mapbox.search.ImageInfo

/** A stored photo of a search result; one without its address or size is dropped. */
internal data class ImageInfoDAO internal constructor(
    @SerializedName("url")
    private val url: String? = null,

    @SerializedName("width")
    private val width: Int? = null,

    @SerializedName("height")
    private val height: Int? = null
) : ConvertibleDto {

    override fun toModel(): ImageInfo = ImageInfo(url!!, width!!, height!!)

    override fun isValid(): Boolean = url != null && width != null && height != null

    companion object {

        fun fromImageInfo(info: ImageInfo): ImageInfoDAO = ImageInfoDAO(info.url, info.width, info.height)
    }
}
