// Stand-in for the Mapbox Maps SDK's Style (com.mapbox.maps, not served): the layers, sources,
// images and terrain that a loaded map style holds, in drawing order. It keeps what the code adds
// and answers for it; no renderer draws it.
package com.mapbox.maps

import android.graphics.Bitmap
import com.mapbox.bindgen.Expected
import com.mapbox.bindgen.Value
import com.mapbox.geojson.Feature
import com.mapbox.geojson.LineString
import com.mapbox.geojson.MultiLineString
import com.mapbox.geojson.MultiPoint
import com.mapbox.geojson.Point
import com.mapbox.geojson.Polygon
import com.mapbox.maps.extension.style.StyleInterface
import com.mapbox.maps.extension.style.layers.Layer
import com.mapbox.maps.extension.style.sources.Source
import com.mapbox.maps.extension.style.sources.generated.GeoJsonSource
import com.mapbox.maps.extension.style.terrain.generated.Terrain

class Style internal constructor(
    private val map: MapboxMap,
    override val styleURI: String,
    override val styleJSON: String
) : StyleInterface {

    fun interface OnStyleLoaded {
        fun onStyleLoaded(style: Style)
    }

    companion object {
        const val MAPBOX_STREETS = "mapbox://styles/mapbox/streets-v11"
        const val OUTDOORS = "mapbox://styles/mapbox/outdoors-v11"
        const val LIGHT = "mapbox://styles/mapbox/light-v10"
        const val DARK = "mapbox://styles/mapbox/dark-v10"
        const val SATELLITE = "mapbox://styles/mapbox/satellite-v9"
        const val SATELLITE_STREETS = "mapbox://styles/mapbox/satellite-streets-v11"
        const val TRAFFIC_DAY = "mapbox://styles/mapbox/traffic-day-v2"
        const val TRAFFIC_NIGHT = "mapbox://styles/mapbox/traffic-night-v2"
    }

    var isStyleLoaded = false
        internal set
    private val layers = mutableListOf<Layer>()
    private val sources = LinkedHashMap<String, Source>()
    private val images = LinkedHashMap<String, Bitmap>()
    var terrain: Terrain? = null
        internal set

    override val styleLayers: List<StyleObjectInfo> get() = layers.map { StyleObjectInfo(it.layerId, it.getType()) }
    override val styleSources: List<StyleObjectInfo> get() = sources.values.map { StyleObjectInfo(it.sourceId, it.getType()) }

    override fun styleLayerExists(layerId: String) = layers.any { it.layerId == layerId }

    override fun styleSourceExists(sourceId: String) = sources.containsKey(sourceId)

    override fun getStyleLayer(layerId: String): Layer? = layers.firstOrNull { it.layerId == layerId }

    override fun getStyleSource(sourceId: String): Source? = sources[sourceId]

    override fun removeStyleLayer(layerId: String): Expected<String, Any> {
        val layer = getStyleLayer(layerId) ?: return Expected.failure("Layer $layerId is not in style")
        layers.remove(layer)
        layer.detach()
        return Expected.success(Unit)
    }

    /** A source that layers or the terrain still read from stays, as the SDK refuses to remove it. */
    override fun removeStyleSource(sourceId: String): Expected<String, Any> {
        if (!sources.containsKey(sourceId)) return Expected.failure("Source $sourceId is not in style")
        if (layers.any { it.sourceId == sourceId } || terrain?.sourceId == sourceId) return Expected.failure("Source $sourceId is in use")
        sources.remove(sourceId)?.detach()
        return Expected.success(Unit)
    }

    override fun moveStyleLayer(layerId: String, layerPosition: LayerPosition?): Expected<String, Any> {
        val layer = getStyleLayer(layerId) ?: return Expected.failure("Layer $layerId is not in style")
        layers.remove(layer)
        layers.add(indexFor(layerPosition), layer)
        return Expected.success(Unit)
    }

    override fun setStyleLayerProperty(layerId: String, property: String, value: Value): Expected<String, Any> {
        val layer = getStyleLayer(layerId) ?: return Expected.failure("Layer $layerId is not in style")
        // Any property name and value are stored as given, without checks. The SDK checks them
        // against the layer's type and returns an error for a property it does not know.
        layer.setProperty(property, value.contents)
        return Expected.success(Unit)
    }

    override fun addImage(imageId: String, bitmap: Bitmap): Expected<String, Any> {
        images[imageId] = bitmap
        return Expected.success(Unit)
    }

    override fun getStyleImage(imageId: String): Bitmap? = images[imageId]

    override fun hasStyleImage(imageId: String) = images.containsKey(imageId)

    override fun removeStyleImage(imageId: String): Expected<String, Any> {
        return if (images.remove(imageId) != null) Expected.success(Unit) else Expected.failure("Image $imageId is not in style")
    }

    private fun indexFor(position: LayerPosition?): Int {
        if (position == null) return layers.size
        position.above?.let { above -> layers.indexOfFirst { it.layerId == above }.takeIf { it >= 0 }?.let { return it + 1 } }
        position.below?.let { below -> layers.indexOfFirst { it.layerId == below }.takeIf { it >= 0 }?.let { return it } }
        position.at?.let { return it.coerceIn(0, layers.size) }
        return layers.size
    }

    internal fun addStyleLayerInternal(layer: Layer, position: LayerPosition?): Expected<String, Any> {
        if (styleLayerExists(layer.layerId)) return Expected.failure("Layer ${layer.layerId} already exists")
        layers.add(indexFor(position), layer)
        layer.attach(this)
        return Expected.success(Unit)
    }

    internal fun addStyleSourceInternal(source: Source): Expected<String, Any> {
        if (sources.containsKey(source.sourceId)) return Expected.failure("Source ${source.sourceId} already exists")
        sources[source.sourceId] = source
        source.attach(this)
        return Expected.success(Unit)
    }

    /** The features of the layers' GeoJSON sources that lie in the box, topmost layer first. */
    internal fun queryFeatures(box: ScreenBox, layerIds: List<String?>?, toScreen: (Point) -> ScreenCoordinate): List<QueriedFeature> {
        val found = mutableListOf<QueriedFeature>()
        for (layer in layers.reversed()) {
            if (layerIds != null && layer.layerId !in layerIds) continue
            // Only GeoJSON sources are searched, so features from vector or raster sources never
            // appear in the result. The SDK's rendered-feature query returns what the renderer
            // drew, whatever the source type.
            val source = sources[layer.sourceId] as? GeoJsonSource ?: continue
            for (feature in source.features()) {
                if (hits(feature, box, toScreen)) found.add(QueriedFeature(feature, source.sourceId, null, null))
            }
        }
        return found
    }

    private fun hits(feature: Feature, box: ScreenBox, toScreen: (Point) -> ScreenCoordinate): Boolean {
        fun inside(p: Point) = toScreen(p).let { it.x in box.min.x..box.max.x && it.y in box.min.y..box.max.y }
        fun lineHits(points: List<Point>): Boolean {
            if (points.any(::inside)) return true
            for (i in 1 until points.size) {
                val a = toScreen(points[i - 1]); val b = toScreen(points[i])
                // sample the segment: a line that crosses the box passes one of these points
                val steps = (Math.hypot(b.x - a.x, b.y - a.y) / 2).toInt().coerceIn(1, 2000)
                for (s in 0..steps) {
                    val x = a.x + (b.x - a.x) * s / steps; val y = a.y + (b.y - a.y) * s / steps
                    if (x in box.min.x..box.max.x && y in box.min.y..box.max.y) return true
                }
            }
            return false
        }
        // A polygon counts only where its outline touches the box, so a box lying wholly inside
        // its area misses it. The SDK also returns a fill whose interior covers the queried box.
        return when (val g = feature.geometry()) {
            is Point -> inside(g)
            is MultiPoint -> g.coordinates().any(::inside)
            is LineString -> lineHits(g.coordinates())
            is MultiLineString -> g.coordinates().any(::lineHits)
            is Polygon -> g.coordinates().any(::lineHits)
            else -> false
        }
    }
}
