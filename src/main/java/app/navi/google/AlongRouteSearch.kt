/*
 * Builds a Places text-search request limited to the current navigation route. encodeRouteSegments
 * joins the navigator's route segments into one point list, simplifies it and encodes it as a
 * polyline string. buildSearchAlongRouteParams takes such a string and a query, and builds a
 * request ranked by distance with routing summaries. The builder throws on a blank polyline, so a
 * null from the encoder must be handled before the builder is called.
 */
package app.navi.google

import com.google.android.gms.maps.model.LatLng
import com.google.android.libraries.navigation.Navigator
import com.google.android.libraries.places.api.model.EncodedPolyline
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.api.model.RoutingParameters
import com.google.android.libraries.places.api.model.SearchAlongRouteParameters
import app.location.LocationHelper
import app.places.api.TextSearchRequest
import net.fennora.carman.utils.L
import com.google.maps.android.PolyUtil

object AlongRouteSearch {

    @JvmStatic
    fun buildSearchAlongRouteParams(
        textQuery: String,
        encodedRoutePolyline: String,
        placeFields: List<Place.Field>,
        languageCode: String?,
        maxResultCount: Int
    ): TextSearchRequest {
        // A blank polyline fails fast with IllegalStateException instead of producing a request
        // without a route.
        if (encodedRoutePolyline.isBlank()) {
            throw IllegalStateException("empty encodedRoutePolyline")
        }
        // The origin comes from LocationHelper. A null there makes the whole build throw, so
        // callers must be ready for IllegalStateException.
        val originLatLng = LocationHelper.getLatLng()
            ?: throw IllegalStateException("no origin latLng for RoutingParameters")
        val searchAlongRouteParameters = SearchAlongRouteParameters.b(
            EncodedPolyline.b(encodedRoutePolyline)
        )
        val routingParameters = RoutingParameters.a()
            .b(originLatLng)
            .c(RoutingParameters.RoutingPreference.TRAFFIC_AWARE)
            .a()

        val placesTextSearchParams = TextSearchRequest.builder(textQuery, placeFields)
            .setMaxResultCount(maxResultCount)
            .setSearchAlongRouteParameters(searchAlongRouteParameters)
            .setRoutingParameters(routingParameters)
            .setRankPreference(TextSearchRequest.RankPreference.DISTANCE)
            .setRoutingSummariesIncluded(true)
            .build()

        return placesTextSearchParams
    }

    @JvmStatic
    fun encodeRouteSegments(navigator: Navigator?): String? {
        // Any exception raised while reading or encoding the segments becomes null. Because
        // runCatching is inline, the early return null statements leave the whole function.
        return runCatching {
            val allPointList = mutableListOf<LatLng>()
            // A null navigator or missing segments give an empty list, so the function ends in the
            // size check below and returns null.
            val segmentsList = navigator?.routeSegments.orEmpty()
            segmentsList.forEach { segment ->
                segment.latLngs?.let { pointList ->
                    if (pointList.isNotEmpty()) {
                        // Adjacent segments usually share an endpoint, so [A,B] followed by [B,C]
                        // becomes [A,B,C], while [A,B] followed by [D,E] becomes [A,B,D,E].
                        if (allPointList.isEmpty() || allPointList.last() != pointList.first()) {
                            allPointList.addAll(pointList)
                        } else {
                            // Segment starts where the previous one ended: skip the shared point
                            for (i in 1 until pointList.size) {
                                allPointList.add(pointList[i])
                            }
                        }
                    }

                }
            }
            // Fewer than two points cannot form a polyline.
            if (allPointList.size < 2) {
                return null
            }
            L.d("AlongSearchUtils", "segments all point size: ${allPointList.size}")
            // This applies Douglas-Peucker simplification with a 50 m tolerance. It drops points
            // lying within 50 m of the simplified line, which keeps the encoded string short.
            val filteredPointList = PolyUtil.simplify(allPointList, 50.0)
            L.d("AlongSearchUtils", "segments filtered point size: ${filteredPointList.size}")
            if (filteredPointList.size < 2) {
                return null
            }
            PolyUtil.encode(filteredPointList)
        }.getOrNull()
    }
}
