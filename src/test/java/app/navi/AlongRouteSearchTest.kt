/*
 * Tests the AlongRouteSearch helpers with a Navigator whose route segments the test fixes.
 * encodeRouteSegments joins each segment's points into one encoded polyline, keeping a shared
 * joint once, and returns null for a route of a single point. buildSearchAlongRouteParams takes
 * its origin from LocationHelper's static latitude and longitude, and throws IllegalStateException
 * when no position is set. A laid-out AlongRouteSearchResultView shows the row's stored distance.
 * The static position is reset to 0.0 after every test, which is the state noPositionNoSearch
 * expects.
 */
package app.navi

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.location.LocationHelper
import app.location.MapTextUtils
import app.navi.google.AlongRouteSearch
import com.google.android.gms.maps.model.LatLng
import com.google.android.libraries.navigation.DisplayOptions
import com.google.android.libraries.navigation.ListenableResultFuture
import com.google.android.libraries.navigation.internal.turnguidance.ResultFuture
import com.google.android.libraries.navigation.NavigationUpdatesOptions
import com.google.android.libraries.navigation.Navigator
import com.google.android.libraries.navigation.RouteSegment
import com.google.android.libraries.navigation.RoutingOptions
import com.google.android.libraries.navigation.TimeAndDistance
import com.google.android.libraries.navigation.Waypoint
import com.google.android.libraries.places.api.model.Place
import com.google.maps.android.PolyUtil
import net.fennora.carman.google.map.R
import net.fennora.carman.google.map.enter.StoragePoiInfo
import net.fennora.carman.google.map.view.alongRoute.AlongRouteSearchResultView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Searching along the Google route: the navigator's segments as one polyline, and the text search request. */
@RunWith(RobolectricTestRunner::class)
class AlongRouteSearchTest {
    /**
     * Three nearby points in degrees; the test rounds decoded latitudes to two decimals, so
     * polyline precision loss does not matter.
     */
    private val a = LatLng(48.10, 11.50)
    private val b = LatLng(48.20, 11.60)
    private val c = LatLng(48.30, 11.55)

    /** The route that the Navigation SDK would hand out, segment by segment. */
    private class Route(private val segments: List<RouteSegment>) : Navigator {
        // Only the route segments matter here; the other members are no-ops or fixed answers.
        override fun getRouteSegments() = segments
        override fun addArrivalListener(listener: Navigator.ArrivalListener) {}
        override fun removeArrivalListener(listener: Navigator.ArrivalListener) {}
        override fun continueToNextDestination(): Waypoint? = null
        override fun setAudioGuidance(guidance: Int) {}
        override fun stopGuidance() {}
        override fun clearDestinations() {}
        override fun unregisterServiceForNavUpdates() = true
        override fun addRouteChangedListener(listener: Navigator.RouteChangedListener) {}
        override fun removeRouteChangedListener(listener: Navigator.RouteChangedListener) {}
        override fun addRemainingTimeOrDistanceChangedListener(seconds: Int, meters: Int, listener: Navigator.RemainingTimeOrDistanceChangedListener) {}
        override fun removeRemainingTimeOrDistanceChangedListener(listener: Navigator.RemainingTimeOrDistanceChangedListener) {}
        // The executor lambda runs each callback at once on the calling thread.
        override fun setDestinations(destinations: List<Waypoint>, routingOptions: RoutingOptions, displayOptions: DisplayOptions): ListenableResultFuture<Navigator.RouteStatus> =
            ResultFuture({ it.run() }, com.google.android.libraries.navigation.internal.aae.b_2())
        override fun startGuidance() {}
        override fun isGuidanceRunning() = false
        override fun clearLicensePlateRestrictionInfo() {}
        override fun registerServiceForNavUpdates(packageName: String, serviceName: String, options: NavigationUpdatesOptions) = false
        // Returns the first segment, or null when the list is empty.
        override fun getCurrentRouteSegment() = segments.firstOrNull()
        override fun getTimeAndDistanceList() = emptyList<TimeAndDistance>()
    }

    @After
    fun forgetPosition() {
        // Resets the static position so one test's origin cannot satisfy another test's position
        // check.
        LocationHelper.latitude = 0.0
        LocationHelper.longitude = 0.0
    }

    @Test
    fun segmentsJoinIntoOneRouteToSearchAlong() {
        // Two segments, a to b and b to c, that share point b.
        val route = Route(listOf(RouteSegment(Waypoint("B", b), listOf(a, b)), RouteSegment(Waypoint("C", c), listOf(b, c))))
        // A route with more than one point must encode to a non-null string, hence !!.
        val encoded = AlongRouteSearch.encodeRouteSegments(route)!!
        // the shared point of the two segments is kept once
        assertEquals(listOf(a, b, c).map { it.latitude }, PolyUtil.decode(encoded).map { Math.round(it.latitude * 100) / 100.0 })
        // A single segment with a single point gives null, as there is no line to search along.
        assertNull(AlongRouteSearch.encodeRouteSegments(Route(listOf(RouteSegment(Waypoint("A", a), listOf(a))))))

        LocationHelper.latitude = a.latitude
        LocationHelper.longitude = a.longitude
        // Asks for "fuel" with one place field and at most 5 results, along the joined polyline.
        val request = AlongRouteSearch.buildSearchAlongRouteParams("fuel", encoded, listOf(Place.Field.ID), null, 5)
        assertEquals(encoded, request.searchAlongRouteParameters.polyline.encodedPolyline)
        // The origin is the position just stored in LocationHelper.
        assertEquals(a, request.routingParameters.origin)
        assertEquals(5, request.maxResultCount)
    }

    @Test
    fun resultsShowTheStoredDistanceWhileThePositionIsUnknown() {
        val list = AlongRouteSearchResultView(RuntimeEnvironment.getApplication())
        list.setResult(listOf(AlongRoutePoiItem(StoragePoiInfo(latitude = b.latitude, longitude = b.longitude, name = "Fuel", distance = 850), 0)))
        // Measuring and laying out at 800 by 800 lets the RecyclerView bind its first row, so
        // getChildAt(0) is not null.
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 800, 800)
        val row = list.findViewById<RecyclerView>(R.id.rv_along_route_results).getChildAt(0)
        // The row shows the formatted 850 with its spaces removed, so the expected value drops
        // them too.
        assertEquals(MapTextUtils.formatDistance(850).replace(" ", ""), row.findViewById<TextView>(R.id.tv_distance).text.toString())
    }

    @Test(expected = IllegalStateException::class)
    fun noPositionNoSearch() {
        // With LocationHelper at 0.0/0.0 the call must throw IllegalStateException, whatever
        // polyline is given.
        AlongRouteSearch.buildSearchAlongRouteParams("fuel", "_p~iF~ps|U", listOf(Place.Field.ID), null, 5)
    }
}
