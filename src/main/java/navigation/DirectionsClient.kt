package navigation

import app.binding.ids.MapManager
import com.mapbox.api.directions.v5.DirectionsCriteria
import com.mapbox.api.directions.v5.MapboxDirections
import com.mapbox.api.directions.v5.models.DirectionsResponse
import com.mapbox.api.directions.v5.models.DirectionsRoute
import com.mapbox.geojson.Point
import net.fennora.carman.utils.L
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Asks the directions service for the routes between two points (polyline6 geometry, steps,
 * voice and banner instructions, alternatives). The route type is MapManager.routeMode: 0 the
 * fastest, 1 no tolls, 2 no motorways, 3 no ferries, 4 neither tolls nor motorways.
 */
object DirectionsClient {
    /** The directions service; the setting that points the app at another one. */
    var baseUrl = "https://api.mapbox.com"

    private val main = android.os.Handler(android.os.Looper.getMainLooper())

    private val excludes = arrayOf(null, DirectionsCriteria.EXCLUDE_TOLL, DirectionsCriteria.EXCLUDE_MOTORWAY,
        DirectionsCriteria.EXCLUDE_FERRY, "${DirectionsCriteria.EXCLUDE_TOLL},${DirectionsCriteria.EXCLUDE_MOTORWAY}")

    /** onFailure runs when the request fails or finds no route. */
    fun requestRoute(
        origin: Point, destination: Point, routeType: Int,
        onFailure: () -> Unit, onSuccess: (List<DirectionsRoute>) -> Unit
    ) {
        val builder = try {
            MapboxDirections.builder()
                .baseUrl(baseUrl)
                .accessToken(MapManager.appToken)
                .origin(origin)
                .destination(destination)
                .profile(DirectionsCriteria.PROFILE_DRIVING)
                .overview(DirectionsCriteria.OVERVIEW_FULL)
                .geometries(DirectionsCriteria.GEOMETRY_POLYLINE6)
                .steps(true)
                .voiceInstructions(true)
                .bannerInstructions(true)
                .alternatives(true)
        } catch (e: Exception) {
            L.e("DirectionsClient", e)
            onFailure()
            return
        }
        excludes.getOrNull(routeType)?.let { builder.exclude(it) }
        val client = try {
            builder.build()
        } catch (e: Exception) {
            // e.g. no valid access token
            L.e("DirectionsClient", e)
            onFailure()
            return
        }
        // The answer is handed over on the main thread (the callers draw it).
        client.enqueueCall(object : Callback<DirectionsResponse> {
            override fun onResponse(call: Call<DirectionsResponse>, response: Response<DirectionsResponse>) {
                val routes = response.body()?.routes()
                main.post { if (routes.isNullOrEmpty()) onFailure() else onSuccess(routes) }
            }

            override fun onFailure(call: Call<DirectionsResponse>, t: Throwable) {
                L.e("DirectionsClient", t)
                main.post { onFailure() }
            }
        })
    }

    /** The routes of the fastest route type; nothing is reported when there are none. */
    fun fetchRoutes(origin: Point, destination: Point, onSuccess: (List<DirectionsRoute>) -> Unit) {
        requestRoute(origin, destination, 0, {}, onSuccess)
    }
}
