// Stand-in for the Mapbox Maps SDK's point annotations (not served): see AnnotationPlugin.
package com.mapbox.maps.plugin.annotation.generated

import android.graphics.Bitmap
import com.google.gson.JsonElement
import com.mapbox.geojson.Feature
import com.mapbox.geojson.FeatureCollection
import com.mapbox.geojson.Point
import com.mapbox.maps.ScreenCoordinate
import com.mapbox.maps.Style
import com.mapbox.maps.extension.style.layers.addLayer
import com.mapbox.maps.extension.style.layers.addLayerBelow
import com.mapbox.maps.extension.style.layers.generated.symbolLayer
import com.mapbox.maps.extension.style.sources.addSource
import com.mapbox.maps.extension.style.sources.generated.GeoJsonSource
import com.mapbox.maps.extension.style.sources.generated.geoJsonSource
import com.mapbox.maps.extension.style.sources.getSourceAs
import com.mapbox.maps.plugin.annotation.AnnotationConfig
import com.mapbox.maps.plugin.annotation.AnnotationPlugin
import com.mapbox.maps.plugin.gestures.OnMapClickListener
import com.mapbox.maps.plugin.gestures.addOnMapClickListener
import com.mapbox.maps.plugin.gestures.removeOnMapClickListener

class PointAnnotationOptions {
    var point: Point? = null
        private set
    var iconImageBitmap: Bitmap? = null
        private set
    var iconImage: String? = null
        private set
    var iconOffset: List<Double>? = null
        private set
    var iconSize: Double? = null
        private set
    var textField: String? = null
        private set
    var data: JsonElement? = null
        private set

    fun withPoint(point: Point) = apply { this.point = point }
    fun withGeometry(geometry: Point) = withPoint(geometry)
    fun withIconImage(bitmap: Bitmap) = apply { iconImageBitmap = bitmap }
    fun withIconImage(image: String) = apply { iconImage = image }
    fun withIconOffset(offset: List<Double>) = apply { iconOffset = offset }
    fun withIconSize(size: Double) = apply { iconSize = size }
    fun withTextField(text: String) = apply { textField = text }
    fun withData(data: JsonElement) = apply { this.data = data }
}

class PointAnnotation internal constructor(val id: Long, options: PointAnnotationOptions) {
    var point: Point = options.point ?: Point.fromLngLat(0.0, 0.0)
    var iconImage: String? = options.iconImage
    var iconImageBitmap: Bitmap? = options.iconImageBitmap
    var iconOffset: List<Double>? = options.iconOffset
    var textField: String? = options.textField
    var data: JsonElement? = options.data
    val geometry: Point get() = point
}

fun interface OnPointAnnotationClickListener {
    fun onAnnotationClick(annotation: PointAnnotation): Boolean
}

class PointAnnotationManager internal constructor(private val plugin: AnnotationPlugin, private val config: AnnotationConfig?) {
    private val index = plugin.nextId()
    private val sourceId = config?.sourceId ?: "mapbox-android-pointAnnotation-source-$index"
    private val layerId = config?.layerId ?: "mapbox-android-pointAnnotation-layer-$index"
    private var nextId = 0L
    val annotations = mutableListOf<PointAnnotation>()
    private val clickListeners = mutableListOf<OnPointAnnotationClickListener>()
    private val map = plugin.mapView.getMapboxMap()

    /** A tap within 20 pixels of an annotation is a tap on it. */
    private val mapClick = OnMapClickListener { point ->
        val at = map.pixelForCoordinate(point)
        // In this stub a hit is the last-created annotation whose anchor lies within 20 dp of the
        // tap, whatever the size of its icon. The SDK finds tapped annotations by querying the
        // rendered features of its layer.
        val hit = annotations.lastOrNull {
            val p = map.pixelForCoordinate(it.point)
            Math.hypot(p.x - at.x, p.y - at.y) <= 20 * plugin.mapView.resources.displayMetrics.density
        } ?: return@OnMapClickListener false
        clickListeners.toList().any { it.onAnnotationClick(hit) }
    }

    init {
        map.addOnMapClickListener(mapClick)
    }

    fun create(option: PointAnnotationOptions): PointAnnotation = create(listOf(option)).first()

    fun create(options: List<PointAnnotationOptions>): List<PointAnnotation> {
        val created = options.map { PointAnnotation(nextId++, it) }
        annotations.addAll(created)
        update()
        return created
    }

    fun update(annotation: PointAnnotation) = update()

    fun delete(annotation: PointAnnotation) {
        annotations.remove(annotation)
        update()
    }

    fun deleteAll() {
        annotations.clear()
        update()
    }

    fun addClickListener(listener: OnPointAnnotationClickListener) = clickListeners.add(listener)
    fun removeClickListener(listener: OnPointAnnotationClickListener) = clickListeners.remove(listener)

    /**
     * Here the manager's source and layer stay in the style, emptied, while the SDK's manager
     * removes its layer and source when it is destroyed.
     */
    internal fun onDestroy() {
        map.removeOnMapClickListener(mapClick)
        annotations.clear()
        update()
    }

    /** Writes the annotations into the style: their icons as images, their points as features. */
    private fun update() {
        map.getStyle { style: Style ->
            val features = annotations.map { a ->
                val image = a.iconImage ?: a.iconImageBitmap?.let { bitmap ->
                    "$layerId-icon-${a.id}".also { style.addImage(it, bitmap) }
                }
                // Only icon-image and text-field reach each feature, and the layer reads only
                // icon-image, so text and iconOffset have no effect and iconSize is not even kept.
                // The SDK applies each of these to its annotation.
                Feature.fromGeometry(a.point, null, a.id.toString()).apply {
                    if (image != null) addStringProperty("icon-image", image)
                    a.textField?.let { addStringProperty("text-field", it) }
                }
            }
            val collection = FeatureCollection.fromFeatures(features)
            val source = style.getSourceAs<GeoJsonSource>(sourceId)
            if (source != null) {
                source.featureCollection(collection)
            } else {
                style.addSource(geoJsonSource(sourceId) { featureCollection(collection) })
                val layer = symbolLayer(layerId, sourceId) {
                    iconImage(com.mapbox.maps.extension.style.expressions.generated.Expression.get("icon-image"))
                    iconAllowOverlap(true)
                }
                val below = config?.belowLayerId
                if (below != null && style.styleLayerExists(below)) style.addLayerBelow(layer, below) else style.addLayer(layer)
            }
        }
    }
}

@JvmOverloads
fun AnnotationPlugin.createPointAnnotationManager(annotationConfig: AnnotationConfig? = null): PointAnnotationManager =
    PointAnnotationManager(this, annotationConfig)
