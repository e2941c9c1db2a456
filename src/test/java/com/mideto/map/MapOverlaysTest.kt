package com.mideto.map

import android.view.View
import com.mapbox.geojson.Point
import com.mapbox.maps.CameraOptions
import com.mideto.map.sdk.ui.view.OnlineFloatingView
import com.mideto.map.sdk.ui.view.SettingView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** The map's floating controls over the online map: zoom and the settings. */
@RunWith(RobolectricTestRunner::class)
class MapOverlaysTest {
    @Test
    fun zoomAndSettingsFromTheFloatingControls() {
        val map = startMap()
        // the online style loads
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
        val controls = map.mFloatingView as OnlineFloatingView
        map.mapboxMap.setCamera(CameraOptions.Builder().center(Point.fromLngLat(13.4, 52.5)).zoom(10.0).build())

        controls.btnZoomUp!!.performClick()
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
        assertEquals(11.0, map.mapboxMap.cameraState.zoom, 0.01)

        controls.btnSetting!!.performClick()
        assertTrue(map.find(SettingView::class.java)!!.visibility == View.VISIBLE)
        map.onStop()
    }
}
