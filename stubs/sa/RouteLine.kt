// Stand-ins for the Mapbox Navigation UI SDK's MapboxRouteLineApi and MapboxRouteLineView (ui-maps,
// not served), under their shrunk names g0_2 and m0: the API turns the route into the line's data
// and follows the part already travelled (a vanishing line); the view draws it into the map's
// style as a GeoJSON source and a line layer (below the options' layer). Shrunk members of the API:
// S0 = setRoutes, U0 = updateTraveledRouteLine, X0 = updateWithRouteProgress, w0 = cancel,
// x0 = clearRouteLine; of the view: F = renderClearRouteLineValue, I = renderRouteDrawData,
// M = renderRouteLineUpdate, m = cancel.
package sa

import com.mapbox.bindgen.Expected
import com.mapbox.geojson.Feature
import com.mapbox.geojson.FeatureCollection
import com.mapbox.geojson.LineString
import com.mapbox.geojson.Point
import com.mapbox.maps.Style
import com.mapbox.maps.extension.style.layers.addLayer
import com.mapbox.maps.extension.style.layers.addLayerBelow
import com.mapbox.maps.extension.style.layers.generated.lineLayer
import com.mapbox.maps.extension.style.sources.addSource
import com.mapbox.maps.extension.style.sources.generated.GeoJsonSource
import com.mapbox.maps.extension.style.sources.generated.geoJsonSource
import com.mapbox.maps.extension.style.sources.getSourceAs
import com.mapbox.turf.TurfMeasurement
import progress.RouteProgress
import ta.e_2
import ta.i_2

/** Hands a value to the caller (the SDK's MapboxNavigationConsumer). */
fun interface Consumer<T> {
    fun accept(value: T)
}

/** Why the line could not be updated. a() is its message. */
class RouteLineError(private val message: String) {
    fun a() = message
}

/** The routes to draw: one feature per route, the first being the primary. */
class RouteSetValue(val routes: FeatureCollection)

/** The line with nothing drawn. */
class RouteLineClearValue

/** How much of the primary route has been travelled (0 to 1). */
class RouteLineUpdateValue(val fractionTraveled: Double)

class g0_2(val options: e_2) {
    private var points: List<Point> = emptyList()
    private var length = 0.0

    fun S0(lines: List<i_2>, consumer: Consumer<Expected<RouteLineError, RouteSetValue>>) {
        val features = lines.mapNotNull { line ->
            line.route.geometry()?.let { Feature.fromGeometry(LineString.fromPolyline(it, 6)) }
        }
        points = (features.firstOrNull()?.geometry() as? LineString)?.coordinates() ?: emptyList()
        length = if (points.size > 1) TurfMeasurement.length(LineString.fromLngLats(points), "meters") else 0.0
        consumer.accept(Expected.success(RouteSetValue(FeatureCollection.fromFeatures(features))))
    }

    fun U0(point: Point): Expected<RouteLineError, RouteLineUpdateValue> {
        if (points.size < 2) return Expected.failure(RouteLineError("no route to update"))
        if (!options.vanishingRouteLineEnabled) return Expected.failure(RouteLineError("the vanishing route line is off"))
        var nearest = 0
        var best = Double.MAX_VALUE
        points.forEachIndexed { i, p ->
            val d = TurfMeasurement.distance(p, point, "meters")
            if (d < best) { best = d; nearest = i }
        }
        val travelled = if (nearest == 0) 0.0 else TurfMeasurement.length(LineString.fromLngLats(points.take(nearest + 1)), "meters")
        return Expected.success(RouteLineUpdateValue(if (length > 0) travelled / length else 0.0))
    }

    fun X0(routeProgress: RouteProgress, consumer: Consumer<Expected<RouteLineError, RouteLineUpdateValue>>) {
        if (points.size < 2) consumer.accept(Expected.failure(RouteLineError("no route to update")))
        else consumer.accept(Expected.success(RouteLineUpdateValue(routeProgress.fractionTraveled)))
    }

    fun x0(consumer: Consumer<Expected<RouteLineError, RouteLineClearValue>>) {
        points = emptyList()
        length = 0.0
        consumer.accept(Expected.success(RouteLineClearValue()))
    }

    fun w0() {}
}

class m0(val options: e_2) {
    var fractionTraveled = 0.0
        private set

    fun I(style: Style, value: Expected<RouteLineError, RouteSetValue>) {
        val routes = value.value?.routes ?: return
        val source = style.getSourceAs<GeoJsonSource>(SOURCE_ID)
        if (source != null) {
            source.featureCollection(routes)
        } else {
            style.addSource(geoJsonSource(SOURCE_ID) { featureCollection(routes) })
            val layer = lineLayer(LAYER_ID, SOURCE_ID) {
                lineColor(options.resources.routeLineColorResources.routeDefaultColor)
                lineWidth(8.0)
            }
            val below = options.routeLineBelowLayerId
            if (below != null && style.styleLayerExists(below)) style.addLayerBelow(layer, below) else style.addLayer(layer)
        }
        fractionTraveled = 0.0
    }

    fun M(style: Style, value: Expected<RouteLineError, RouteLineUpdateValue>) {
        value.value?.let { if (style.styleSourceExists(SOURCE_ID)) fractionTraveled = it.fractionTraveled }
    }

    fun F(style: Style, value: Expected<RouteLineError, RouteLineClearValue>) {
        if (style.styleLayerExists(LAYER_ID)) style.removeStyleLayer(LAYER_ID)
        if (style.styleSourceExists(SOURCE_ID)) style.removeStyleSource(SOURCE_ID)
        fractionTraveled = 0.0
    }

    fun m() {}

    companion object {
        const val SOURCE_ID = "mapbox-navigation-route-source"
        const val LAYER_ID = "mapbox-navigation-route-layer"
    }
}
