/*
 * Walks a saved track through sharing, Explore and a like against a TrackServer. setUp points
 * MapManager at the server through a system property, initialises it and supplies a signed-in
 * rider. tearDown clears those static hooks and stops the server. Asynchronous steps are awaited
 * with waitFor, which both sleeps and advances the main looper.
 */
package com.mideto.map

import android.view.View
import app.binding.ids.MapManager
import app.dialog.XPopupUtil
import app.search.TrackRepository
import com.mapbox.geojson.Feature
import com.mapbox.geojson.LineString
import com.mapbox.geojson.Point
import com.mideto.http.data.interceptor.MidetoInterceptor
import com.mideto.map.sdk.R
import com.mideto.map.sdk.databinding.ViewExploreBinding
import com.mideto.map.sdk.databinding.ViewExploreTrackDetailBinding
import com.mideto.map.sdk.databinding.ViewShareDataBinding
import com.mideto.map.sdk.entity.LoginUserInfo
import com.mideto.map.sdk.enums.PreviewMapType
import com.mideto.map.sdk.ui.view.common.ToolbarView
import com.mideto.map.sdk.ui.view.track.ExploreTrackDetailView
import com.mideto.map.sdk.ui.view.track.ExploreView
import com.mideto.map.sdk.ui.view.track.ShareDataView
import com.mideto.map.sdk.ui.view.track.TrackFloatingView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import qf.t_2
import trackserver.TrackServer
import java.util.concurrent.TimeUnit

/** Explore and share: a saved track shared from the map reaches the track server, the track menu's Explore lists it, and a like on its details counts there. */
@RunWith(RobolectricTestRunner::class)
class ExploreShareTest {
    /**
     * JUnit makes a new instance for each test, so each test gets its own server.
     */
    private val server = TrackServer()

    @Before
    fun setUp() {
        // Set before MapManager.init and cleared again in tearDown.
        System.setProperty(MapManager.TRACK_URL_PROPERTY, server.baseUrl())
        MapManager.init(RuntimeEnvironment.getApplication(), "pk.test", false)
        // the host hands over its signed-in rider (EcManager.requestAccountLogin)
        MapManager.displayCallback = { provide -> provide(LoginUserInfo("rider-1", "Ann", null)) }
    }

    @After
    fun tearDown() {
        MapManager.displayCallback = null
        XPopupUtil.confirmInterceptor = null
        MapManager.loginUserInfo = null
        MidetoInterceptor.userToken = ""
        System.clearProperty(MapManager.TRACK_URL_PROPERTY)
        server.stop()
    }

    /**
     * Runs up to 200 rounds of sleeping 50 ms and advancing the main looper 50 ms, about 10 s in
     * all. It returns quietly when time runs out, so the assertion after it reports the failure.
     */
    private fun waitFor(condition: () -> Boolean) {
        repeat(200) {
            if (condition()) return
            Thread.sleep(50)
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS)
        }
    }

    @Test
    fun sharedTrackIsListedInExplore() {
        val map = startMap()
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS) // the online style loads: the map is ready
        // Points are given longitude first, as GeoJSON orders them.
        val line = LineString.fromLngLats(listOf(Point.fromLngLat(13.40, 52.52), Point.fromLngLat(13.45, 52.50)))
        TrackRepository.saveTrack("t1", "Coast Ride", "", null, null, 1000L, 12.5, 3600L, Feature.fromGeometry(line).toJson(), true)

        // what the track's preview does on its share button
        map.startView(ShareDataView(map.context, type = PreviewMapType.TRACK, data = TrackRepository.findTrack("t1")!!, toolbar = ToolbarView(map.context)))
        val share = map.find(ShareDataView::class.java)!!.mBinding as ViewShareDataBinding
        share.edtDescription.setText("along the sea")
        // unticked terms: the submit asks for them and sends nothing
        val asked = ArrayList<String>()
        // Records the content text of each confirmation the app asks for, instead of showing it.
        XPopupUtil.confirmInterceptor = t_2 { _, content, _, _, _, _ -> asked.add(content.toString()) }
        share.btnSubmit.performClick()
        // Exactly one prompt appears, asking for the agreement.
        assertEquals(listOf(map.context.getString(R.string.need_agree_agreement)), asked)
        share.agreeCheck.performClick()
        share.btnSubmit.performClick()
        // Once the share completes, the saved track's owner is the rider supplied in setUp.
        waitFor { TrackRepository.findTrack("t1")!!.owner == "rider-1" }
        assertEquals("rider-1", TrackRepository.findTrack("t1")!!.owner)

        map.find(TrackFloatingView::class.java)!!.findViewById<View>(R.id.explore_button).performClick()
        waitFor { map.find(ExploreView::class.java)?.mAdapter?.data?.isNotEmpty() == true }
        val explore = map.find(ExploreView::class.java)!!
        assertEquals(listOf("Coast Ride"), explore.mAdapter.data.map { it.name })
        // The user name comes from the rider supplied in setUp.
        assertEquals("Ann", explore.mAdapter.data[0].userName)

        val list = (explore.mBinding as ViewExploreBinding).listView
        // Waits until the list has laid out its one row before clicking it.
        waitFor { list.childCount == 1 }
        list.getChildAt(0).performClick()
        waitFor { map.find(ExploreTrackDetailView::class.java)?.item != null }
        (map.find(ExploreTrackDetailView::class.java)!!.mBinding as ViewExploreTrackDetailBinding).titleView.performClick()
        // Clicking the details' title adds a like, which Explore's data then shows as a count of
        // 1.
        waitFor { explore.mAdapter.data[0].likeNum == 1L }
        assertEquals(1L, explore.mAdapter.data[0].likeNum)
        map.onStop()
    }
}
