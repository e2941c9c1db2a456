// Stand-in for the Mapbox Navigation UI SDK's MapboxNavigationViewportDataSource (ui-maps, not
// served), shrunk name z9.d: it works out where the navigation camera looks. Following: the
// matched location at zoom 16.5 with its bearing, pitched, with the following padding; overview:
// the whole route (or the rest of it) fitted in the overview padding. Shrunk members: d =
// clearRouteData, e = evaluate, h = onLocationChanged, i = onRouteChanged, k =
// onRouteProgressChanged, l = followingPadding, m = overviewPadding.
package z9

import android.location.Location
import com.mapbox.api.directions.v5.models.DirectionsRoute
import com.mapbox.geojson.LineString
import com.mapbox.geojson.Point
import com.mapbox.maps.CameraOptions
import com.mapbox.maps.EdgeInsets
import com.mapbox.maps.MapboxMap
import progress.RouteProgress

class d(private val mapboxMap: MapboxMap) {
    private var routePoints: List<Point> = emptyList()
    private var location: Location? = null
    private var fractionTraveled = 0.0
    var followingPadding = EdgeInsets(0.0, 0.0, 0.0, 0.0)
        private set
    var overviewPadding = EdgeInsets(0.0, 0.0, 0.0, 0.0)
        private set
    var followingCamera: CameraOptions = CameraOptions.Builder().build()
        private set
    var overviewCamera: CameraOptions = CameraOptions.Builder().build()
        private set
    private val observers = mutableListOf<() -> Unit>()

    internal fun addObserver(observer: () -> Unit) {
        observers.add(observer)
    }

    fun d() {
        routePoints = emptyList()
        fractionTraveled = 0.0
    }

    fun e() {
        val loc = location
        followingCamera = CameraOptions.Builder()
            .center(loc?.let { Point.fromLngLat(it.longitude, it.latitude) } ?: mapboxMap.cameraState.center)
            .zoom(16.5).pitch(45.0).bearing(loc?.bearing?.toDouble() ?: 0.0).padding(followingPadding).build()
        val ahead = if (routePoints.size > 1) routePoints.drop((routePoints.size * fractionTraveled).toInt().coerceAtMost(routePoints.size - 2)) else routePoints
        val points = ahead + listOfNotNull(loc?.let { Point.fromLngLat(it.longitude, it.latitude) })
        overviewCamera = if (points.isEmpty()) followingCamera
        else mapboxMap.cameraForCoordinates(points, overviewPadding, 0.0, 0.0)
        observers.toList().forEach { it() }
    }

    fun h(location: Location) {
        this.location = location
    }

    fun i(route: DirectionsRoute) {
        routePoints = route.geometry()?.let { LineString.fromPolyline(it, 6).coordinates() } ?: emptyList()
        fractionTraveled = 0.0
    }

    fun k(routeProgress: RouteProgress) {
        fractionTraveled = routeProgress.fractionTraveled
    }

    fun l(padding: EdgeInsets) {
        followingPadding = padding
    }

    fun m(padding: EdgeInsets) {
        overviewPadding = padding
    }
}
