/*
 * Simulates driving along real routes inside one of four preset areas, pushing each route vertex
 * to the map's location consumers at a pace matching 80 km/h. The first registered consumer either
 * resumes a route and position saved in shared preferences or asks DirectionsClient for a route
 * between two of the area's points. The route callback then starts advancePosition, which posts
 * ticker to call itself again after each computed delay. At the end of a route it requests a new
 * one from the last point, and the cycle repeats until the last consumer unregisters. routeRequest
 * numbers each request, so a response that arrives after a newer request or after shutdown is
 * discarded.
 */
package location.fake

import android.location.Location
import android.location.LocationManager
import android.os.Handler
import app.group.DistanceUtils
import app.group.DistanceUtils.bearing
import app.group.DistanceUtils.haversineDistance
import com.blankj.utilcode.util.SPUtils
import com.mapbox.core.constants.Constants
import com.mapbox.geojson.LineString
import com.mapbox.geojson.Point
import com.mapbox.maps.plugin.locationcomponent.LocationConsumer
import com.mapbox.maps.plugin.locationcomponent.LocationProvider
import navigation.DirectionsClient
import net.fennora.carman.utils.L
import java.util.concurrent.CopyOnWriteArrayList

class FakeRouteLocationProvider : LocationProvider {
    private val consumers = CopyOnWriteArrayList<LocationConsumer>()
    private val handler = Handler()

    private lateinit var routeLine: LineString
    private var routePoints: List<Point>? = null
    /**
     * Index of the next vertex to emit. It is saved as ROUTE_POSITION after each tick, so a later
     * registration resumes from it.
     */
    private var pointIndex = 0

    private var delay = 2000L // Initial delay between points, recalculated per segment

    /**
     * Row of routeAreas in use. It is loaded from ROUTE_AREA on each registration and forced to 0
     * when outside 0..3.
     */
    private var area = 0

    /**
     * Counter bumped for each route request and on shutdown. A response applies only if the number
     * it captured still matches.
     */
    private var routeRequest = 0

    private fun advancePosition() {
        with(routePoints!!) {
            // Past the end, the saved route is cleared and a new route is requested from the final
            // vertex. No ticker is posted here, because the fetch callback restarts the loop.
            if (pointIndex >= size) {
                SPUtils.getInstance().remove("ROUTE_LINE_STRING")
                SPUtils.getInstance().remove("ROUTE_POSITION")
                requestRoute(last()) // Get a new one
                pointIndex = 0
                return
            }
            consumers.forEach { consumer ->
                val point: Point = this@with[pointIndex]
                val location = Location(LocationManager.GPS_PROVIDER).apply {
                    latitude = point.latitude()
                    longitude = point.longitude()
                }
                // The first vertex has no predecessor, so it keeps the previous delay and sets no
                // bearing. This is a value comparison, so a later vertex equal to the first is
                // handled the same way.
                if (point != first()) {
                    val previousPoint = this[pointIndex - 1]

                    // Feed bearing to LocationComponent so puck rotates toward travel direction
                    val bearing = previousPoint.bearing(point)
                    consumer.onBearingUpdated(*doubleArrayOf(bearing))
                    location.bearing = bearing.toFloat()

                    // Calculate next tick based on distance between points
                    val distance = previousPoint.haversineDistance(point)
                    val speedKmh = 80.0 // Simulate 80 km/h
                    // The formula reads distance as kilometres: 0.5 / 80 h × 3600 × 1000 gives
                    // 22500 ms before the next vertex.
                    delay = ((distance / speedKmh) * 3600 * 1000).toLong() // Convert to ms
                    location.speed = speedKmh.toFloat()
                }

                // Animate the puck over the delay until the next point
                consumer.onPuckLocationAnimatorDefaultOptionsUpdated {
                    duration = delay
                }
                L.e("FakeRouteLocationProvider","${point.longitude()} ${point.latitude()}")
                consumer.onLocationUpdated(point)
            }
        }
        pointIndex++
        SPUtils.getInstance().put("ROUTE_POSITION", pointIndex)
        handler.postDelayed(ticker, delay)
    }

    override fun registerLocationConsumer(locationConsumer: LocationConsumer) {
        // Load the saved area
        area = SPUtils.getInstance().getInt("ROUTE_AREA", 0)

        // Fall back to the first area if out of range
        if (area < 0 || area > 3) area = 0
        // Only the first consumer starts the loop. Later consumers join the running one and just
        // receive the current animation duration.
        if (consumers.isEmpty()) {
            val routeLineJson = SPUtils.getInstance().getString("ROUTE_LINE_STRING", null)

            if (routeLineJson.isNullOrEmpty()) {
                // Start a new random route if none saved
                val randomP = routeAreas[area][(0..3).random()]
                requestRoute(randomP)
            } else {
                // Resume from the saved route and point
                routeLine = LineString.fromJson(routeLineJson)
                routePoints = routeLine.coordinates()
                // A saved index at or beyond the end of the route makes advancePosition request a
                // fresh route immediately.
                pointIndex = SPUtils.getInstance().getInt("ROUTE_POSITION", 0)
                advancePosition()
            }
        }
        // Apply the current delay
        locationConsumer.onPuckLocationAnimatorDefaultOptionsUpdated {
            duration = delay
        }
        consumers.add(locationConsumer)
    }

    private val ticker = Runnable {
        advancePosition()
    }

    private fun requestRoute(point: Point) {
        var destination: Point
        // Draws again until the destination differs from the start. A start that is not one of the
        // area's four points ends the loop after one draw.
        do {
            destination = routeAreas[area][(0..3).random()]
        } while (point == destination)
        val request = ++routeRequest
        DirectionsClient.fetchRoutes(
            point,
            destination
        ) {
            if (request != routeRequest) return@fetchRoutes
            // Only the first returned route is used.
            val geometry = it.first().geometry()!!
            // Decode the route geometry
            routeLine = LineString.fromPolyline(
                geometry,
                Constants.PRECISION_6
            )
            // Store the LineString in shared preferences
            SPUtils.getInstance().put("ROUTE_LINE_STRING", routeLine.toJson())
            // Convert the LineString to a list of points used to simulate location updates
            routePoints = routeLine.coordinates()
            advancePosition()
        }
    }

    override fun unRegisterLocationConsumer(locationConsumer: LocationConsumer) {
        // Same cleanup, and ensure ticker stops
        locationConsumer.onPuckLocationAnimatorDefaultOptionsUpdated(FixedDurationUpdater)
        consumers.remove(locationConsumer)
        // A fetch already in flight is dropped when its result arrives.
        if (consumers.isEmpty()) { handler.removeCallbacks(ticker); routeRequest++ }
    }


    /**
     * Four areas with four route endpoints each. Random starts and all destinations are drawn from
     * the row that area selects.
     */
    companion object {
        private val routeAreas = listOf(
            listOf(
                Point.fromLngLat(114.3348, 30.7164),
                Point.fromLngLat(114.2178, 30.5263),
                Point.fromLngLat(114.4354, 30.4334),
                Point.fromLngLat(114.5001, 30.5529)
            ),
            listOf(
                Point.fromLngLat(-112.47011, 34.54239),
                Point.fromLngLat(-112.48687, 34.56216),
                Point.fromLngLat(-112.43209, 34.57694),
                Point.fromLngLat(-112.47719, 34.51264)
            ),
            listOf(
                Point.fromLngLat(172.66624, -43.52906),
                Point.fromLngLat(172.66914, -43.47370),
                Point.fromLngLat(172.56837, -43.48108),
                Point.fromLngLat(172.5015, -43.59099)
            ),
            listOf(
                Point.fromLngLat(9.08023, 45.52235),
                Point.fromLngLat(9.0623, 45.5176),
                Point.fromLngLat(9.0773, 45.5022),
                Point.fromLngLat(9.122, 45.5035)
            )
        )
    }
}
