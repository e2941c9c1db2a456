/*
 * Checks TrackRepository and WayPointRepository and the HTTP data service that MapTrackDataService
 * runs. Utils is set up before each test. The first test saves an explore track and reads it back
 * by id and from the list. The second saves a waypoint, creates the service, reads the list over
 * HTTP on port 3656 and adds a second waypoint with a JSON POST, then destroys the service in
 * finally.
 */
package com.mideto.map

import app.search.TrackRepository
import app.search.WayPointRepository
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.Utils
import com.mapbox.geojson.Feature
import com.mapbox.geojson.LineString
import com.mapbox.geojson.Point
import com.mideto.map.sdk.db.entity.WayPointEntity
import com.mideto.map.sdk.db.server.MapTrackDataService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.net.HttpURLConnection
import java.net.URL

/** Tracks and waypoints kept in the Room database, and the device's data server over them. */
@RunWith(RobolectricTestRunner::class)
class TrackStoreTest {
    /**
     * Two points, which must come back from the store in the same order.
     */
    private val line = LineString.fromLngLats(listOf(Point.fromLngLat(13.40, 52.52), Point.fromLngLat(13.45, 52.50)))

    @Before
    fun init() = Utils.init(RuntimeEnvironment.getApplication())

    @Test
    fun savedExploreTrackIsStoredAndShown() {
        TrackRepository.saveTrack("t1", "Ride", "u1", "me", null, 1000L, 12.5, 3600L,
            Feature.fromGeometry(line).toJson(), true)
        val stored = TrackRepository.findTrack("t1")
        assertNotNull(stored)
        // 12.5 is the distance passed to saveTrack and must be read back exactly.
        assertEquals(12.5, stored!!.distance, 0.0)
        assertEquals(line.coordinates(), stored.getCoordinates())
        // The exact list holds only t1, so the store must start empty for this test.
        assertEquals(listOf("t1"), TrackRepository.getTracks().map { it.id })
    }

    @Test
    fun dataServerListsAndAddsWayPoints() {
        WayPointRepository.save(WayPointEntity("p1", "Camp", geojson = Feature.fromGeometry(Point.fromLngLat(1.0, 2.0)).toJson()))
        val service = Robolectric.buildService(MapTrackDataService::class.java).create()
        try {
            // The list is read over HTTP on the loopback port; the quoted "p1" shows the saved id
            // in the JSON.
            val list = URL("http://127.0.0.1:3656/waypoint/list").readText()
            assertTrue(list, list.contains("\"p1\""))
            val add = URL("http://127.0.0.1:3656/waypoint/add").openConnection() as HttpURLConnection
            add.requestMethod = "POST"
            add.doOutput = true
            add.setRequestProperty("Content-Type", "application/json")
            val lake = WayPointEntity("p2", "Lake", geojson = Feature.fromGeometry(Point.fromLngLat(3.0, 4.0)).toJson())
            // The body is the entity as Gson JSON. Reading responseCode next sends the request and
            // waits for the answer, so the repository is checked only after the server has handled
            // it.
            add.outputStream.use { it.write(GsonUtils.toJson(lake).toByteArray()) }
            assertEquals(200, add.responseCode)
            assertEquals("Lake", WayPointRepository.getById("p2")?.name)
        } finally {
            // Destroyed even when an assert fails, so the service does not outlive this test.
            service.destroy()
        }
    }
}
