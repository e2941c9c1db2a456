/*
 * Checks route preview and route following on a started map, with a local MapboxApiServer wired in
 * by useMapboxApi. The first test posts a GO_SEARCH_ROUTE event carrying a place on the default
 * EventBus and waits for the preview's route list and layer. It then taps the title to start
 * following and waits for NavigationView and the navigation route source. The second test switches
 * to navigation mode directly and checks that a theme update keeps it. tearDown stops navigation
 * before it clears the property and closes the server.
 */
package com.mideto.map

import app.binding.ids.MapManager
import app.event.EventType
import app.event.MessageEvent
import com.mapbox.geojson.Point
import com.mideto.map.sdk.databinding.ViewSearchRouteBinding
import com.mideto.map.sdk.entity.SearchResultAddress
import com.mideto.map.sdk.entity.SearchResultItem
import com.mideto.map.sdk.ui.view.NavigationView
import com.mideto.map.sdk.ui.view.search.SearchRouteView
import mapboxapi.MapboxApiServer
import navigation.NavigationPresenter
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** A place's route previewed on the map, then followed: the navigation draws it and guides along it. */
@RunWith(RobolectricTestRunner::class)
class RouteNavigationTest {
    private val server = MapboxApiServer()

    @Before
    fun setUp() {
        useMapboxApi(server)
    }

    @After
    fun tearDown() {
        // Stopped first, so navigation left running by a test does not carry into the next through
        // NavigationPresenter.
        NavigationPresenter.stopNavigation(false)
        System.clearProperty(MapManager.MAPBOX_API_PROPERTY)
        server.close()
    }

    private fun waitFor(condition: () -> Boolean) {
        repeat(100) {
            Thread.sleep(50)
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS)
            if (condition()) return
        }
    }

    @Test
    fun routeIsPreviewedThenFollowed() {
        val map = startMap()
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)

        val place = SearchResultItem("poi.1", Point.fromLngLat(13.45, 52.52), "Harbour Cafe", SearchResultAddress("1 Quay Street"))
        EventBus.getDefault().post(MessageEvent(EventType.GO_SEARCH_ROUTE).setSerializable(place))
        // The SearchRouteView is looked up right after the post, with no idle, so posting the
        // event must already have put it on the map.
        val preview = map.find(SearchRouteView::class.java)!!
        waitFor { preview.adapter.data.isNotEmpty() }
        assertEquals(1, preview.adapter.data.size)
        // One route gives one list item and a layer with index 0 on the preview's own map.
        assertTrue(preview.mapView!!.getMapboxMap().getStyle()!!.styleLayerExists("route-layer-id-0"))

        (preview.mBinding as ViewSearchRouteBinding).titleView.performClick()
        // Waits for both the floating view to switch and the route source to appear, since the
        // asserts below check each of them.
        waitFor { map.mFloatingView is NavigationView && map.mapboxMap.getStyle()?.styleSourceExists("mapbox-navigation-route-source") == true }
        assertTrue(map.mFloatingView is NavigationView)
        assertTrue(map.mapboxMap.getStyle()!!.styleSourceExists("mapbox-navigation-route-source"))
        map.onStop()
    }

    /** A change of theme while a route is followed keeps the navigation on the map. */
    @Test
    fun aThemeChangeKeepsTheNavigation() {
        val map = startMap()
        map.setNavigationMode()
        // The theme update follows setNavigationMode directly, with no looper idle in between.
        map.onThemeUpdate()
        assertTrue(map.mFloatingView is NavigationView)
        map.onStop()
    }
}
