// Stand-in for the Mapbox Maps SDK's MapboxMap (com.mapbox.maps, not served): the camera of a map
// view with Web Mercator math (pixel <-> coordinate, fitting coordinates), its style loading and
// its listeners. Nothing is fetched or rendered: a style URI loads as an empty style of that URI,
// a style JSON loads the layers and sources that it lists.
package com.mapbox.maps

import android.os.Handler
import android.os.Looper
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.mapbox.bindgen.Expected
import com.mapbox.geojson.Point
import com.mapbox.maps.extension.observable.eventdata.MapLoadingErrorEventData
import com.mapbox.maps.extension.style.layers.Layer
import com.mapbox.maps.extension.style.sources.Source
import com.mapbox.maps.plugin.delegates.listeners.OnCameraChangeListener
import com.mapbox.maps.plugin.delegates.listeners.OnMapLoadErrorListener
import com.mapbox.maps.plugin.delegates.listeners.OnMapLoadedListener
import kotlin.math.PI
import kotlin.math.atan
import kotlin.math.cos
import kotlin.math.exp
import kotlin.math.ln
import kotlin.math.log2
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sin
import kotlin.math.tan

/**
 * Unlike the SDK, which keeps the camera inside any coordinate bounds it is given, this class
 * holds the camera as one CameraState value. setCamera replaces that value at once, clamped only
 * to the zoom and pitch limits of setBounds.
 */
class MapboxMap internal constructor(internal val mapView: MapView) {
    companion object {
        const val TILE_SIZE = 512.0
        const val MAX_ZOOM = 22.0
        private const val MAX_LATITUDE = 85.051128779807
    }

    private val main = Handler(Looper.getMainLooper())
    @get:JvmName("style")
    var style: Style? = null
        private set
    private var loadingStyle: Style? = null
    private val styleWaiters = mutableListOf<Style.OnStyleLoaded>()
    private val cameraListeners = mutableListOf<OnCameraChangeListener>()
    private val loadErrorListeners = mutableListOf<OnMapLoadErrorListener>()
    private val loadedListeners = mutableListOf<OnMapLoadedListener>()
    private var bounds: CameraBoundsOptions = CameraBoundsOptions.Builder().build()

    @get:JvmName("cameraState")
    var cameraState: CameraState = CameraState(Point.fromLngLat(0.0, 0.0), EdgeInsets(0.0, 0.0, 0.0, 0.0), 0.0, 0.0, 0.0)
        private set

    fun getCameraState(): CameraState = cameraState

    /** Moves the camera at once; fields the options leave null keep their values. */
    fun setCamera(options: CameraOptions) {
        val now = cameraState
        val minZoom = bounds.minZoom ?: 0.0
        val maxZoom = bounds.maxZoom ?: MAX_ZOOM
        val center = options.center?.let {
            Point.fromLngLat(wrap(it.longitude()), it.latitude().coerceIn(-MAX_LATITUDE, MAX_LATITUDE))
        } ?: now.center
        cameraState = CameraState(
            center, options.padding ?: now.padding,
            (options.zoom ?: now.zoom).coerceIn(minZoom, maxZoom),
            ((options.bearing ?: now.bearing) % 360 + 360) % 360,
            (options.pitch ?: now.pitch).coerceIn(bounds.minPitch ?: 0.0, bounds.maxPitch ?: 85.0)
        )
        if (cameraState != now) cameraListeners.toList().forEach { it.onCameraChanged() }
    }

    /**
     * Only the zoom and pitch limits of these options are applied. The coordinate bounds are
     * stored but never constrain the camera, whereas the SDK keeps the camera inside them.
     */
    fun setBounds(options: CameraBoundsOptions): Expected<String, Any> {
        bounds = options
        setCamera(CameraOptions.Builder().build())
        return Expected.success(Unit)
    }

    fun getStyle(): Style? = style

    /** Hands the style over now if it is loaded, else once it is. */
    fun getStyle(onStyleLoaded: Style.OnStyleLoaded) {
        val loaded = style
        if (loaded != null && loadingStyle == null) onStyleLoaded.onStyleLoaded(loaded) else styleWaiters.add(onStyleLoaded)
    }

    @JvmOverloads
    fun loadStyleUri(styleUri: String, onStyleLoaded: Style.OnStyleLoaded? = null) {
        load(Style(this, styleUri, ""), onStyleLoaded)
    }

    /**
     * This stub ignores onMapLoadErrorListener, because a URI always loads here as an empty style.
     * The SDK reports a style that fails to load to that listener.
     */
    fun loadStyleUri(styleUri: String, onStyleLoaded: Style.OnStyleLoaded?, onMapLoadErrorListener: OnMapLoadErrorListener?) =
        loadStyleUri(styleUri, onStyleLoaded)

    /** Loads the layers and sources that the style JSON lists; a JSON that can't be read is a load error. */
    @JvmOverloads
    fun loadStyleJson(styleJson: String, onStyleLoaded: Style.OnStyleLoaded? = null) = loadStyleJson(styleJson, onStyleLoaded, null)

    fun loadStyleJson(styleJson: String, onStyleLoaded: Style.OnStyleLoaded?, onMapLoadErrorListener: OnMapLoadErrorListener?) {
        val json = try {
            JsonParser.parseString(styleJson).asJsonObject
        } catch (e: Exception) {
            val error = MapLoadingErrorEventData(0L, null, "style", e.message ?: "invalid style", null, null)
            onMapLoadErrorListener?.onMapLoadError(error)
            loadErrorListeners.toList().forEach { it.onMapLoadError(error) }
            return
        }
        val loaded = Style(this, "", styleJson)
        json.getAsJsonObject("sources")?.entrySet()?.forEach { (id, source) ->
            loaded.addStyleSourceInternal(Source.fromJson(id, source.asJsonObject))
        }
        json.getAsJsonArray("layers")?.forEach {
            loaded.addStyleLayerInternal(Layer.fromJson(it.asJsonObject), null)
        }
        load(loaded, onStyleLoaded)
    }

    private fun load(next: Style, onStyleLoaded: Style.OnStyleLoaded?) {
        loadingStyle = next
        main.post {
            if (loadingStyle !== next) return@post
            loadingStyle = null
            style = next
            next.isStyleLoaded = true
            onStyleLoaded?.onStyleLoaded(next)
            val waiting = styleWaiters.toList()
            styleWaiters.clear()
            waiting.forEach { it.onStyleLoaded(next) }
            loadedListeners.toList().forEach { it.onMapLoaded() }
        }
    }

    fun addOnCameraChangeListener(listener: OnCameraChangeListener) { cameraListeners.add(listener) }
    fun removeOnCameraChangeListener(listener: OnCameraChangeListener) { cameraListeners.remove(listener) }
    fun addOnMapLoadErrorListener(listener: OnMapLoadErrorListener) { loadErrorListeners.add(listener) }
    fun removeOnMapLoadErrorListener(listener: OnMapLoadErrorListener) { loadErrorListeners.remove(listener) }
    fun addOnMapLoadedListener(listener: OnMapLoadedListener) { loadedListeners.add(listener) }
    fun removeOnMapLoadedListener(listener: OnMapLoadedListener) { loadedListeners.remove(listener) }

    // --- Web Mercator: world pixels at a zoom, screen pixels of the view ---

    private fun worldSize(zoom: Double) = TILE_SIZE * Math.pow(2.0, zoom)

    private fun projectX(lng: Double, size: Double) = (lng + 180.0) / 360.0 * size

    private fun projectY(lat: Double, size: Double): Double {
        val phi = lat.coerceIn(-MAX_LATITUDE, MAX_LATITUDE) * PI / 180.0
        return (1.0 - ln(tan(PI / 4 + phi / 2)) / PI) / 2.0 * size
    }

    private fun unprojectLat(y: Double, size: Double) = (2 * atan(exp(PI * (1 - 2 * y / size))) - PI / 2) * 180.0 / PI

    private fun wrap(lng: Double) = if (lng in -180.0..180.0) lng else ((lng + 180.0) % 360.0 + 360.0) % 360.0 - 180.0

    private fun viewWidth() = (if (mapView.width > 0) mapView.width else mapView.resources.displayMetrics.widthPixels).toDouble()

    private fun viewHeight() = (if (mapView.height > 0) mapView.height else mapView.resources.displayMetrics.heightPixels).toDouble()

    /** The screen point that the camera's centre is drawn at: the middle of what the padding leaves. */
    private fun focus(padding: EdgeInsets) = ScreenCoordinate(
        padding.left + (viewWidth() - padding.left - padding.right) / 2,
        padding.top + (viewHeight() - padding.top - padding.bottom) / 2
    )

    fun pixelForCoordinate(coordinate: Point): ScreenCoordinate {
        val camera = cameraState
        val size = worldSize(camera.zoom)
        var dx = projectX(coordinate.longitude(), size) - projectX(camera.center.longitude(), size)
        if (dx > size / 2) dx -= size else if (dx < -size / 2) dx += size
        val dy = projectY(coordinate.latitude(), size) - projectY(camera.center.latitude(), size)
        val angle = -camera.bearing * PI / 180.0
        val focus = focus(camera.padding)
        return ScreenCoordinate(focus.x + dx * cos(angle) - dy * sin(angle), focus.y + dx * sin(angle) + dy * cos(angle))
    }

    fun coordinateForPixel(pixel: ScreenCoordinate): Point {
        val camera = cameraState
        val size = worldSize(camera.zoom)
        val focus = focus(camera.padding)
        val sx = pixel.x - focus.x
        val sy = pixel.y - focus.y
        val angle = camera.bearing * PI / 180.0
        val dx = sx * cos(angle) - sy * sin(angle)
        val dy = sx * sin(angle) + sy * cos(angle)
        val x = projectX(camera.center.longitude(), size) + dx
        val y = projectY(camera.center.latitude(), size) + dy
        return Point.fromLngLat(wrap(x / size * 360.0 - 180.0), unprojectLat(y, size))
    }

    /** The camera that shows all the coordinates inside the padding, at the given bearing. */
    @JvmOverloads
    fun cameraForCoordinates(
        coordinates: List<Point>, padding: EdgeInsets = EdgeInsets(0.0, 0.0, 0.0, 0.0),
        bearing: Double? = null, pitch: Double? = null
    ): CameraOptions {
        if (coordinates.isEmpty()) return CameraOptions.Builder().padding(padding).build()
        val angle = -(bearing ?: 0.0) * PI / 180.0
        var minX = Double.MAX_VALUE; var minY = Double.MAX_VALUE
        var maxX = -Double.MAX_VALUE; var maxY = -Double.MAX_VALUE
        var minWx = Double.MAX_VALUE; var minWy = Double.MAX_VALUE
        var maxWx = -Double.MAX_VALUE; var maxWy = -Double.MAX_VALUE
        for (p in coordinates) {
            val wx = projectX(p.longitude(), TILE_SIZE)
            val wy = projectY(p.latitude(), TILE_SIZE)
            minWx = min(minWx, wx); maxWx = max(maxWx, wx); minWy = min(minWy, wy); maxWy = max(maxWy, wy)
            val rx = wx * cos(angle) - wy * sin(angle)
            val ry = wx * sin(angle) + wy * cos(angle)
            minX = min(minX, rx); maxX = max(maxX, rx); minY = min(minY, ry); maxY = max(maxY, ry)
        }
        val availableWidth = max(1.0, viewWidth() - padding.left - padding.right)
        val availableHeight = max(1.0, viewHeight() - padding.top - padding.bottom)
        val scaleX = if (maxX - minX > 0) availableWidth / (maxX - minX) else Double.MAX_VALUE
        val scaleY = if (maxY - minY > 0) availableHeight / (maxY - minY) else Double.MAX_VALUE
        val scale = min(scaleX, scaleY)
        val zoom = if (scale == Double.MAX_VALUE) MAX_ZOOM else log2(scale).coerceIn(0.0, MAX_ZOOM)
        val center = Point.fromLngLat(
            (minWx + maxWx) / 2 / TILE_SIZE * 360.0 - 180.0, unprojectLat((minWy + maxWy) / 2, TILE_SIZE)
        )
        return CameraOptions.Builder().center(center).zoom(zoom).padding(padding)
            .bearing(bearing ?: 0.0).pitch(pitch ?: 0.0).build()
    }

    /**
     * The features of the style's GeoJSON sources whose geometry is drawn inside the box (or at the
     * point, 1 pixel around), for the layers asked for, the topmost layer first.
     */
    fun queryRenderedFeatures(geometry: RenderedQueryGeometry, options: RenderedQueryOptions, callback: QueryFeaturesCallback) {
        val current = style
        if (current == null) {
            callback.run(Expected.failure("style is not loaded"))
            return
        }
        val box = geometry.box ?: geometry.point!!.let {
            ScreenBox(ScreenCoordinate(it.x - 1, it.y - 1), ScreenCoordinate(it.x + 1, it.y + 1))
        }
        // Only options.layerIds is passed on, so this stub never applies options.filter, whereas
        // the SDK returns only the features that pass the filter.
        val found = current.queryFeatures(box, options.layerIds) { pixelForCoordinate(it) }
        main.post { callback.run(Expected.success(found)) }
    }
}
