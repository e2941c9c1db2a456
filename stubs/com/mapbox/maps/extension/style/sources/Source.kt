// Stand-in for the Mapbox Maps SDK's style sources (not served): a source keeps its data; a
// source added to a style is the style's own, so later data calls change what the style holds.
package com.mapbox.maps.extension.style.sources

import com.google.gson.JsonObject
import com.mapbox.geojson.FeatureCollection
import com.mapbox.maps.Style
import com.mapbox.maps.extension.style.StyleInterface
import com.mapbox.maps.extension.style.sources.generated.GeoJsonSource
import com.mapbox.maps.extension.style.sources.generated.RasterDemSource
import com.mapbox.maps.extension.style.sources.generated.VectorSource

abstract class Source(val sourceId: String) {
    internal var style: Style? = null
        private set

    abstract fun getType(): String

    internal fun attach(style: Style) { this.style = style }
    internal fun detach() { style = null }

    internal companion object {
        /** A source of a style JSON: GeoJSON data given inline is kept, other sources by their url. */
        fun fromJson(id: String, json: JsonObject): Source {
            val url = json.get("url")?.asString
            return when (json.get("type")?.asString) {
                "geojson" -> GeoJsonSource.Builder(id).apply {
                    val data = json.get("data")
                    if (data != null && data.isJsonObject) {
                        featureCollection(FeatureCollection.fromJson(data.toString()))
                    } else if (data != null) {
                        data(data.asString)
                    }
                }.build()
                "raster-dem" -> RasterDemSource.Builder(id).apply { if (url != null) url(url) }.build()
                else -> VectorSource.Builder(id).apply { if (url != null) url(url) }.build()
            }
        }
    }
}

fun StyleInterface.addSource(source: Source) {
    (this as Style).addStyleSourceInternal(source)
}

inline fun <reified T : Source> StyleInterface.getSourceAs(sourceId: String): T? = getStyleSource(sourceId) as? T
