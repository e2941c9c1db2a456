/*
 * Runs a place search on a started map against a local MapboxApiServer that holds two places.
 * setUp adds the places and then calls useMapboxApi, which points MapManager at the server and
 * reports a rider position; tearDown clears the property and closes the server. The test types
 * into the search field and waits for the suggestion adapter. It then taps search, waits for the
 * result screen's adapter, and checks the names and the first result's latitude.
 */
package com.mideto.map

import app.binding.ids.MapManager
import com.mideto.map.sdk.entity.SearchResultItem
import com.mideto.map.sdk.entity.SearchSuggestItem
import com.mideto.map.sdk.ui.view.OnlineFloatingView
import com.mideto.map.sdk.ui.view.search.SearchResultView
import com.mideto.map.sdk.ui.view.search.SearchView
import com.mideto.library.adapter.base.BaseQuickAdapter
import com.mideto.map.sdk.databinding.ViewSearchResultBinding
import mapboxapi.MapboxApiServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** A place looked up from the map: typed words give suggestions, the search gives the results on a map. */
@RunWith(RobolectricTestRunner::class)
class PlaceSearchTest {
    /**
     * JUnit makes a new test-class instance for each test, so each test gets its own server.
     */
    private val server = MapboxApiServer()

    @Before
    fun setUp() {
        // Both places are added before useMapboxApi starts the manager against the server.
        server.addPlace("poi.1", "Harbour Cafe", 13.41, 52.51, "1 Quay Street", "Mitte", "Berlin", "Berlin", "Germany", "cafe")
        server.addPlace("poi.2", "Hill Fuel", 13.38, 52.53, "9 Hill Road", "Mitte", "Berlin", "Berlin", "Germany", "gas_station")
        useMapboxApi(server)
    }

    @After
    fun tearDown() {
        System.clearProperty(MapManager.MAPBOX_API_PROPERTY)
        server.close()
    }

    /** Lets the main thread run until the condition holds (the network answers on it); its clock keeps to the real one, which the search field's pause before a lookup reads. */
    private fun waitFor(condition: () -> Boolean) {
        // Up to 100 rounds of a 100 ms sleep and a 100 ms idle, about 10 s in all. It returns
        // without failing, so a timeout shows up in the assert that follows.
        repeat(100) {
            Thread.sleep(100)
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
            if (condition()) return
        }
    }

    @Test
    fun typedWordsGiveSuggestionsAndTheSearchItsResults() {
        val map = startMap()
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)

        (map.mFloatingView as OnlineFloatingView).tvSearch!!.performClick()
        val search = map.find(SearchView::class.java)!!
        ShadowLooper.idleMainLooper()
        // "cafe" matches Harbour Cafe and not Hill Fuel, so the suggestions must hold that single
        // name.
        search.mBinding.toolbarView.editTextView.editText.setText("cafe")
        @Suppress("UNCHECKED_CAST")
        val suggestions = search.mBinding.recyclerView.adapter as BaseQuickAdapter<SearchSuggestItem, *>
        waitFor { suggestions.data.isNotEmpty() }
        assertEquals(listOf("Harbour Cafe"), suggestions.data.map { it.name })

        search.mBinding.toolbarView.rightTextButton.performClick()
        waitFor { map.find(SearchResultView::class.java) != null }
        val results = map.find(SearchResultView::class.java)!!
        @Suppress("UNCHECKED_CAST")
        val resultList = (results.mBinding as ViewSearchResultBinding).recyclerView.adapter as BaseQuickAdapter<SearchResultItem, *>
        waitFor { resultList.data.isNotEmpty() }
        assertEquals(listOf("Harbour Cafe"), resultList.data.map { it.name })
        // The result's coordinate must carry the latitude given in setUp, 52.51, within 1e-9.
        assertEquals(52.51, resultList.data[0].coordinate!!.latitude(), 1e-9)
        map.onStop()
    }
}
