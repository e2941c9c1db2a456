/*
 * Runs a short simulated drive against a local Mapbox API server and records what reaches
 * MapManager.routeCallback, which setUp swaps for a list recorder. ride fetches routes through
 * DirectionsClient and starts NavigationPresenter with them. It then feeds three GPS fixes through
 * the LocationManager shadow. tearDown stops navigation, puts the app's callback back, switches
 * voice on again and clears the API property, so state kept in these singletons does not leak into
 * later tests.
 */
package navigation

import android.Manifest
import android.content.Context
import android.location.Location
import android.location.LocationManager
import app.binding.ids.MapManager
import app.map.MapResourceUtil
import app.group.MapSettings
import com.mapbox.api.directions.v5.models.DirectionsRoute
import com.mapbox.geojson.Point
import com.mideto.map.useMapboxApi
import mapboxapi.MapboxApiServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.io.File
import java.util.concurrent.TimeUnit

/** A route's voice instructions, while it is followed, go to the app's voice (MapManager's route callback), once each. */
@RunWith(RobolectricTestRunner::class)
class NavigationSpeechTest {
    private val server = MapboxApiServer()
    private val spoken = mutableListOf<Any?>()
    private var appVoice: ((Any?) -> Unit)? = null

    @Before
    fun setUp() {
        // Points the Mapbox API calls at the local server, so routes come from it and not from the
        // network.
        useMapboxApi(server)
        appVoice = MapManager.routeCallback
        MapManager.routeCallback = { spoken.add(it) }
    }

    @After
    fun tearDown() {
        NavigationPresenter.stopNavigation(false)
        MapManager.routeCallback = appVoice
        MapSettings.setVoiceSwitch(true)
        System.clearProperty(MapManager.MAPBOX_API_PROPERTY)
        server.close()
    }

    private fun ride() {
        var routes: List<DirectionsRoute>? = null
        DirectionsClient.fetchRoutes(Point.fromLngLat(13.40, 52.50), Point.fromLngLat(13.45, 52.52)) { routes = it }
        // Waits up to 100 rounds of 50 ms, about five seconds, for the route callback, idling the
        // main looper each round in case the result is posted there. If no route arrives, routes!!
        // fails the test.
        repeat(100) {
            if (routes == null) { Thread.sleep(50); ShadowLooper.idleMainLooper() }
        }
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        NavigationPresenter.startNavigation(routes!!.toMutableList(), app)
        val locations = shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager)
        // Three fixes 0.001 degrees of longitude apart, with latitude moving 0.4 times as far:
        // 13.4010 gives 52.5004. Each fix is followed by one simulated second so navigation can
        // handle it.
        for (lng in listOf(13.4000, 13.4010, 13.4020)) {
            locations.simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
                longitude = lng; latitude = 52.50 + (lng - 13.40) * 0.4; time = System.currentTimeMillis()
            })
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        }
    }

    @Test
    fun theRoutesInstructionIsSpokenOnce() {
        ride()
        // Three fixes are fed in, yet the instruction must be spoken exactly once.
        assertEquals(listOf<Any?>("Drive to the destination"), spoken)
    }

    @Test
    fun aStoppedRideLeavesItsHistoryFile() {
        val history = File(MapResourceUtil.getHistoryDir(RuntimeEnvironment.getApplication()))
        // The count is taken before the ride because earlier rides may have left files. orEmpty
        // covers File.list returning null when the directory does not exist yet.
        val before = history.list().orEmpty().size
        ride()
        // Navigation is stopped here, before counting, because the history file is expected once
        // the ride stops. The later stop in tearDown does not count.
        NavigationPresenter.stopNavigation(false)
        assertEquals(before + 1, history.list().orEmpty().size)
    }

    @Test
    fun withTheVoiceSwitchedOffNothingIsSpoken() {
        MapSettings.setVoiceSwitch(false)
        ride()
        assertEquals(emptyList<Any?>(), spoken)
    }
}
