// Stand-in for the Mapbox Maps SDK's generated sources (not served): GeoJSON (features kept in
// memory, or the url of its data), vector and raster-dem sources (their url).
package com.mapbox.maps.extension.style.sources.generated

import com.mapbox.geojson.Feature
import com.mapbox.geojson.FeatureCollection
import com.mapbox.geojson.Geometry
import com.mapbox.maps.extension.style.sources.Source

class GeoJsonSource private constructor(sourceId: String) : Source(sourceId) {
    private var collection: FeatureCollection = FeatureCollection.fromFeatures(emptyList<Feature>())
    var data: String? = null
        private set
    var lineMetrics: Boolean = false
        private set

    override fun getType() = "geojson"

    /**
     * In this stub a feature collection stays in memory and clears data to null, while the SDK's
     * GeoJsonSource writes the collection as the source's GeoJSON data.
     */
    fun featureCollection(value: FeatureCollection) = apply { collection = value; data = null }
    fun feature(value: Feature) = apply { collection = FeatureCollection.fromFeature(value); data = null }
    fun geometry(value: Geometry) = feature(Feature.fromGeometry(value))
    fun data(value: String) = apply { data = value }
    fun url(value: String) = data(value)

    /** The features that the source holds now. */
    fun features(): List<Feature> = collection.features() ?: emptyList()

    class Builder(private val sourceId: String) {
        private val source = GeoJsonSource(sourceId)
        fun featureCollection(value: FeatureCollection) = apply { source.featureCollection(value) }
        fun feature(value: Feature) = apply { source.feature(value) }
        fun geometry(value: Geometry) = apply { source.geometry(value) }
        fun data(value: String) = apply { source.data(value) }
        fun url(value: String) = apply { source.url(value) }
        fun lineMetrics(value: Boolean) = apply { source.lineMetrics = value }
        fun build() = source
    }
}

class VectorSource private constructor(sourceId: String, val url: String?, val tiles: List<String>?) : Source(sourceId) {
    override fun getType() = "vector"

    class Builder(private val sourceId: String) {
        private var url: String? = null
        private var tiles: List<String>? = null
        fun url(value: String) = apply { url = value }
        fun tiles(value: List<String>) = apply { tiles = value }
        fun build() = VectorSource(sourceId, url, tiles)
    }
}

class RasterDemSource private constructor(sourceId: String, val url: String?, val tileSize: Long) : Source(sourceId) {
    override fun getType() = "raster-dem"

    class Builder(private val sourceId: String) {
        private var url: String? = null
        private var tileSize = 512L
        fun url(value: String) = apply { url = value }
        fun tileSize(value: Long) = apply { tileSize = value }
        fun build() = RasterDemSource(sourceId, url, tileSize)
    }
}

fun geoJsonSource(id: String, block: GeoJsonSource.Builder.() -> Unit = {}): GeoJsonSource = GeoJsonSource.Builder(id).apply(block).build()

fun vectorSource(id: String, block: VectorSource.Builder.() -> Unit = {}): VectorSource = VectorSource.Builder(id).apply(block).build()

fun rasterDemSource(id: String, block: RasterDemSource.Builder.() -> Unit = {}): RasterDemSource = RasterDemSource.Builder(id).apply(block).build()
