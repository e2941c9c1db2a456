package com.mideto.map

import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import com.blankj.utilcode.util.Utils
import com.mapbox.geojson.Point
import com.mapbox.maps.CameraOptions
import com.mideto.map.sdk.ui.view.MidetoMapView
import com.mideto.map.sdk.ui.view.OnlineFloatingView
import com.mideto.map.sdk.ui.view.SettingView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** The map's floating controls over the online map: zoom and the settings. */
@RunWith(RobolectricTestRunner::class)
class MapOverlaysTest {
    private fun <T : View> ViewGroup.find(type: Class<T>): T? {
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (type.isInstance(child)) return type.cast(child)
            if (child is ViewGroup) child.find(type)?.let { return it }
        }
        return null
    }

    @Test
    fun zoomAndSettingsFromTheFloatingControls() {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        Utils.init(activity.application)
        val map = MidetoMapView(activity)
        activity.setContentView(map)
        map.onStart()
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
