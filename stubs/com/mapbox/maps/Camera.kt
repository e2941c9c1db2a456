// Stand-in for the Mapbox Maps SDK's camera types (com.mapbox.maps, not served): options, state,
// insets, screen coordinates and boxes, bounds.
package com.mapbox.maps

import com.mapbox.geojson.Point

/** Insets in pixels from the view's edges; the camera centres in what they leave. */
data class EdgeInsets(val top: Double, val left: Double, val bottom: Double, val right: Double)

data class ScreenCoordinate(val x: Double, val y: Double)

data class ScreenBox(val min: ScreenCoordinate, val max: ScreenCoordinate)

/** Where a camera looks: each field that is null keeps the camera's current value. */
class CameraOptions private constructor(
    val center: Point?, val padding: EdgeInsets?, val anchor: ScreenCoordinate?,
    val zoom: Double?, val bearing: Double?, val pitch: Double?
) {
    fun toBuilder() = Builder().center(center).padding(padding).anchor(anchor).zoom(zoom).bearing(bearing).pitch(pitch)

    override fun toString() = "CameraOptions(center=$center, zoom=$zoom, bearing=$bearing, pitch=$pitch, padding=$padding)"

    class Builder {
        private var center: Point? = null
        private var padding: EdgeInsets? = null
        private var anchor: ScreenCoordinate? = null
        private var zoom: Double? = null
        private var bearing: Double? = null
        private var pitch: Double? = null
        fun center(center: Point?) = apply { this.center = center }
        fun padding(padding: EdgeInsets?) = apply { this.padding = padding }
        fun anchor(anchor: ScreenCoordinate?) = apply { this.anchor = anchor }
        fun zoom(zoom: Double?) = apply { this.zoom = zoom }
        fun bearing(bearing: Double?) = apply { this.bearing = bearing }
        fun pitch(pitch: Double?) = apply { this.pitch = pitch }
        fun build() = CameraOptions(center, padding, anchor, zoom, bearing, pitch)
    }
}

/** Where the camera looks now. */
data class CameraState(
    val center: Point, val padding: EdgeInsets, val zoom: Double, val bearing: Double, val pitch: Double
) {
    fun toCameraOptions(): CameraOptions =
        CameraOptions.Builder().center(center).padding(padding).zoom(zoom).bearing(bearing).pitch(pitch).build()
}

class CoordinateBounds(val southwest: Point, val northeast: Point)

/** Limits that the camera keeps to. */
class CameraBoundsOptions private constructor(
    val bounds: CoordinateBounds?, val minZoom: Double?, val maxZoom: Double?,
    val minPitch: Double?, val maxPitch: Double?
) {
    class Builder {
        private var bounds: CoordinateBounds? = null
        private var minZoom: Double? = null
        private var maxZoom: Double? = null
        private var minPitch: Double? = null
        private var maxPitch: Double? = null
        fun bounds(bounds: CoordinateBounds?) = apply { this.bounds = bounds }
        fun minZoom(minZoom: Double?) = apply { this.minZoom = minZoom }
        fun maxZoom(maxZoom: Double?) = apply { this.maxZoom = maxZoom }
        fun minPitch(minPitch: Double?) = apply { this.minPitch = minPitch }
        fun maxPitch(maxPitch: Double?) = apply { this.maxPitch = maxPitch }
        fun build() = CameraBoundsOptions(bounds, minZoom, maxZoom, minPitch, maxPitch)
    }
}

/** Where a layer goes among the style's layers: above one, below one, or at an index. */
class LayerPosition(val above: String?, val below: String?, val at: Int?)

/** A layer's or source's id and type, as the style lists them. */
class StyleObjectInfo(val id: String, val type: String)

/** The geometry to query rendered features in: a point or a box on the screen. */
class RenderedQueryGeometry private constructor(val box: ScreenBox?, val point: ScreenCoordinate?) {
    constructor(box: ScreenBox) : this(box, null)
    constructor(point: ScreenCoordinate) : this(null, point)
}

/** Which layers to query (all when null), and a filter that the found features must pass. */
class RenderedQueryOptions(val layerIds: List<String?>?, val filter: com.mapbox.bindgen.Value?)

/** A feature found on the map, with the source it came from. */
class QueriedFeature(val feature: com.mapbox.geojson.Feature, val source: String, val sourceLayer: String?, val state: com.mapbox.bindgen.Value?)

fun interface QueryFeaturesCallback {
    fun run(features: com.mapbox.bindgen.Expected<String, List<QueriedFeature>>)
}

/** The access token that map resources would be fetched with. */
class ResourceOptions(val accessToken: String)

object ResourceOptionsManager {
    @Volatile private var default: ResourceOptions? = null

    @JvmStatic
    fun getDefault(context: android.content.Context, defaultToken: String? = null): ResourceOptionsHolder {
        if (defaultToken != null) default = ResourceOptions(defaultToken)
        return ResourceOptionsHolder(default ?: ResourceOptions(""))
    }
}

class ResourceOptionsHolder(val resourceOptions: ResourceOptions)
