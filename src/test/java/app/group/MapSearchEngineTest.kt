/*
 * Runs MapSearchEngine's forward, category and reverse searches against a local MapboxApiServer
 * seeded with three places. The user's location is set next to the second cafe, so distance
 * decides the order of the results. The generic await() turns each callback-style search into a
 * return value by idling the main looper until the callback sets a result.
 */
package app.group

import android.os.Looper
import app.binding.ids.MapManager
import com.mapbox.geojson.Point
import com.mideto.map.sdk.entity.SearchResultItem
import mapboxapi.MapboxApiServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The map's search (MapSearchEngine) against the stand-in of Mapbox's search and geocoding APIs. */
@RunWith(RobolectricTestRunner::class)
class MapSearchEngineTest {
    private lateinit var server: MapboxApiServer

    @Before
    fun start() {
        server = MapboxApiServer()
        server.addPlace("cafe-1", "Cafe Frischhut", 11.5730, 48.1351, "Prälat-Zistl-Str. 8", "Altstadt", "München", "Bayern", "Germany", "cafe")
        server.addPlace("cafe-2", "Cafe Luitpold", 11.5768, 48.1446, "Brienner Str. 11", "Maxvorstadt", "München", "Bayern", "Germany", "cafe")
        server.addPlace("fuel-1", "Aral", 11.5500, 48.1400, "Landsberger Str. 1", "Westend", "München", "Bayern", "Germany", "gas_station")
        System.setProperty(MapManager.MAPBOX_API_PROPERTY, server.url())
        MapManager.init(RuntimeEnvironment.getApplication(), "pk.test", false)
        // This point is closest to cafe-2, so Cafe Luitpold must come before Cafe Frischhut.
        MapSettings.setLocation(Point.fromLngLat(11.5770, 48.1440))
    }

    @After
    fun stop() {
        System.clearProperty(MapManager.MAPBOX_API_PROPERTY)
        server.close()
    }

    /**
     * Waits up to 10 s; a null result counts as no answer, so a callback that passes null also
     * ends in the AssertionError.
     */
    private fun <T> await(request: ((T) -> Unit) -> Unit): T {
        var result: T? = null
        request { result = it }
        val end = System.currentTimeMillis() + 10_000
        while (result == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        return result ?: throw AssertionError("no answer")
    }

    @Test
    fun findsPlacesByNameAndCategoryNearestFirst() {
        @Suppress("UNCHECKED_CAST")
        val cafes = await<Any?> { done -> MapSearchEngine.searchForward("cafe", { done(it) }, { done(it) }) } as List<SearchResultItem>
        assertEquals(listOf("Cafe Luitpold", "Cafe Frischhut"), cafes.map { it.name })
        // The description joins street, city, region and country with commas, and leaves out the
        // neighbourhood.
        assertEquals("Brienner Str. 11, München, Bayern, Germany", cafes[0].descriptionText)
        // index numbers the results from 0 in their sorted order.
        assertEquals(listOf(0, 1), cafes.map { it.index })

        @Suppress("UNCHECKED_CAST")
        val fuel = await<Any?> { done -> MapSearchEngine.searchCategory("gas_station", { done(it) }, { done(it) }) } as List<SearchResultItem>
        // A category search returns only the place tagged gas_station, matched by id.
        assertEquals(listOf("fuel-1"), fuel.map { it.id })
    }

    @Test
    fun namesAPositionByTheNearestPlace() {
        // The point is about 0.0002 degrees from fuel-1, far closer than to either cafe, so it
        // names that place; the callback's code on this answer is 1.
        val (item, code) = await<Pair<SearchResultItem?, Int>> { done ->
            MapSearchEngine.geocodePoint(Point.fromLngLat(11.5502, 48.1401)) { item, code -> done(item to code) }
        }
        assertEquals(1, code)
        assertEquals("Aral", item!!.name)
        assertEquals("München", item.address!!.place)
    }
}
