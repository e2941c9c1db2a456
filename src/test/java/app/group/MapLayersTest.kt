/*
 * Checks two parts of map set-up that need no server. The first is that MapManager.init picks a
 * fake location provider from SPUtils settings. The second is that the map and Style extension
 * functions add and remove the track and terrain sources and switch the visibility of a layer with
 * id traffic. Style loading is asynchronous, so the main looper is idled before the loaded style
 * is used.
 */
package app.group

import android.os.Looper
import app.binding.ids.MapManager
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.Utils
import com.mapbox.geojson.Feature
import com.mapbox.geojson.LineString
import com.mapbox.geojson.Point
import com.mapbox.maps.MapView
import com.mapbox.maps.Style
import com.mapbox.maps.extension.style.layers.getLayer
import com.mapbox.maps.extension.style.layers.properties.generated.Visibility
import location.fake.FakePointLocationProvider
import location.fake.FakeRouteLocationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The map SDK's set-up (MapManager.init) and the map extensions' layers on a style. */
@RunWith(RobolectricTestRunner::class)
class MapLayersTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun fakeLocationSwitchPicksTheProvider() {
        // Utils.init gives SPUtils the application context it works with.
        Utils.init(app)
        SPUtils.getInstance().put("KEY_CONFIG_FAKE_LOCATION", true)
        // With the fake-location switch on, type 1 yields a FakePointLocationProvider and type 0 a
        // FakeRouteLocationProvider; init is called again after each change because the choice is
        // made there.
        SPUtils.getInstance().put("KEY_CONFIG_FAKE_LOCATION_TYPE", 1)
        MapManager.init(app, "token", false)
        assertTrue(MapManager.locationProvider is FakePointLocationProvider)
        SPUtils.getInstance().put("KEY_CONFIG_FAKE_LOCATION_TYPE", 0)
        MapManager.init(app, "token", false)
        assertTrue(MapManager.locationProvider is FakeRouteLocationProvider)
        // MapManager.locationProvider outlives this test, so it is cleared here.
        MapManager.locationProvider = null
    }

    @Test
    fun trackTerrainAndTrafficLayers() {
        val map = MapView(app).getMapboxMap()
        var style: Style? = null
        // A minimal style with one line layer, id traffic, for the visibility checks; its callback
        // runs only once the looper is idled.
        map.loadStyleJson("""{"sources": {}, "layers": [{"id": "traffic", "type": "line", "source": "roads"}]}""") { style = it }
        shadowOf(Looper.getMainLooper()).idle()
        val loaded = style!!

        val ride = Feature.fromGeometry(LineString.fromLngLats(listOf(Point.fromLngLat(11.5, 48.1), Point.fromLngLat(11.6, 48.2))))
        loaded.showTrack(listOf(ride))
        assertTrue(loaded.styleSourceExists(TRACK_SOURCE))
        // The layer id is checked with its spelling as it stands.
        assertTrue(loaded.styleLayerExists("custom-track-lable"))

        map.switch3dMode(true)
        assertTrue(loaded.styleSourceExists(TERRAIN_SOURCE))
        map.switch3dMode(false)
        // Turning 3D off removes the terrain source again.
        assertEquals(false, loaded.styleSourceExists(TERRAIN_SOURCE))

        map.setTrafficVisibility(false)
        assertEquals(Visibility.NONE, loaded.getLayer("traffic")!!.visibility)
        map.setTrafficVisibility(true)
        assertEquals(Visibility.VISIBLE, loaded.getLayer("traffic")!!.visibility)
    }
}
