package app.navi.google

import android.os.Handler
import android.os.Looper
import app.location.LocationHelper
import com.google.android.libraries.places.api.model.AutocompletePrediction
import com.google.android.libraries.places.api.model.CircularBounds
import com.google.android.libraries.places.api.model.Place
import com.google.maps.android.SphericalUtil
import google.navigation.PlaceInit
import app.places.api.AutocompleteRequest
import net.fennora.carman.common.base.AppContext
import net.fennora.carman.google.map.R
import net.fennora.carman.google.map.enter.StoragePoiInfo

/**
 * The Google map page's Places searches: names completed around the device, and places along the
 * route. One search runs at a time: a new one, or cancelCurrentSearch, drops the answer of the one
 * before. Answers come on the main thread.
 */
object PlacesSearchController {
    interface AutocompleteCallback {
        fun onResult(poiList: List<StoragePoiInfo>, result: List<AutocompletePrediction>)

        fun onError(errorMessage: String)
    }

    interface RouteSearchCallback {
        fun onResult(poiList: MutableList<StoragePoiInfo>)

        fun onError(errorMessage: String)
    }

    /** Completions are biased to this radius around the device, in metres. */
    private const val BIAS_METERS = 5000.0
    private const val ALONG_ROUTE_RESULTS = 20
    private val FIELDS = listOf(Place.Field.ID, Place.Field.DISPLAY_NAME, Place.Field.FORMATTED_ADDRESS, Place.Field.LOCATION)

    private val handler = Handler(Looper.getMainLooper())
    @Volatile
    private var generation = 0
    private var timeout: Runnable? = null

    @JvmStatic
    fun cancelCurrentSearch() {
        generation++
        timeout?.let { handler.removeCallbacks(it) }
        timeout = null
    }

    @JvmStatic
    fun searchAutocomplete(query: String, callback: AutocompleteCallback) {
        cancelCurrentSearch()
        val id = generation
        val here = LocationHelper.getLatLng()
        val builder = AutocompleteRequest.builder().setQuery(query)
        if (here != null) builder.setLocationBias(CircularBounds.newInstance(here, BIAS_METERS)).setOrigin(here)
        PlaceInit.getClient().findPredictions(builder.build())
            .addOnSuccessListener { response ->
                if (id != generation) return@addOnSuccessListener
                val predictions = response.autocompletePredictions
                callback.onResult(toStoragePoiInfos(predictions), predictions)
            }
            .addOnFailureListener { e -> if (id == generation) callback.onError(e.message ?: "") }
    }

    /** A prediction as a POI: its place id, name, address and distance; no coordinates yet. */
    @JvmStatic
    fun toStoragePoiInfos(predictions: List<AutocompletePrediction>): MutableList<StoragePoiInfo> =
        predictions.map {
            StoragePoiInfo(
                id = it.placeId,
                name = it.e(null)?.toString() ?: "",
                address = it.f(null)?.toString() ?: "",
                distance = it.distanceMeters ?: 0
            )
        }.toMutableList()

    /**
     * Places matching the text along the encoded route, nearest first; a place farther from the
     * device than the route has left (remainingMeters, when known) lies past the destination and is
     * left out. Without an answer within timeoutMs the search fails.
     */
    @JvmStatic
    fun searchAlongRoute(text: String, encodedPolyline: String, remainingMeters: Double, callback: RouteSearchCallback, timeoutMs: Long) {
        cancelCurrentSearch()
        val id = generation
        val request = try {
            AlongRouteSearch.buildSearchAlongRouteParams(text, encodedPolyline, FIELDS, null, ALONG_ROUTE_RESULTS)
        } catch (e: IllegalStateException) {
            callback.onError(networkError())
            return
        }
        val here = request.routingParameters.origin
        val expire = Runnable {
            if (id == generation) {
                generation++
                callback.onError(networkError())
            }
        }
        timeout = expire
        handler.postDelayed(expire, timeoutMs)
        PlaceInit.getClient().searchByText(request)
            .addOnSuccessListener { response ->
                if (id != generation) return@addOnSuccessListener
                handler.removeCallbacks(expire)
                val found = response.places.mapNotNull { place ->
                    val at = place.L() ?: return@mapNotNull null
                    val meters = SphericalUtil.computeDistanceBetween(here, at)
                    if (remainingMeters > 0 && meters > remainingMeters) return@mapNotNull null
                    StoragePoiInfo(place.id ?: "", at.latitude, at.longitude, place.r() ?: "", place.z() ?: "", meters.toInt())
                }
                callback.onResult(found.toMutableList())
            }
            .addOnFailureListener {
                if (id != generation) return@addOnFailureListener
                handler.removeCallbacks(expire)
                callback.onError(networkError())
            }
    }

    private fun networkError(): String = AppContext.getApplication().getString(R.string.stander_network_avoid)
}
