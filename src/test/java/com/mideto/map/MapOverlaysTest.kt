/*
 * Exercises the map's floating controls and settings flows on a map started under Robolectric.
 * Most tests start the map and idle two seconds of looper time for the online style, then click
 * through OnlineFloatingView, SettingView and MapUpdateView, finding each screen with find. The
 * drive test builds an mbtiles file on a fake drive and points MapFileFinder.searchRoots at it.
 * The online update tests point MapManager at a TrackServer through a system property and collect
 * the confirm dialogs' texts with XPopupUtil.confirmInterceptor. Each test that changes such
 * shared statics resets them in a finally block.
 */
package com.mideto.map

import android.graphics.drawable.StateListDrawable
import android.view.View
import android.widget.ImageButton
import app.binding.ids.MapManager
import app.dialog.XPopupUtil
import com.mideto.map.sdk.R
import com.mideto.map.sdk.enums.TrackingMode
import org.robolectric.RuntimeEnvironment
import qf.t_2
import trackserver.TrackServer
import androidx.activity.ComponentActivity
import android.database.sqlite.SQLiteDatabase
import androidx.recyclerview.widget.RecyclerView
import app.map.MapResourceUtil
import com.blankj.utilcode.util.Utils
import com.mideto.map.sdk.databinding.LayoutFilePickerBinding
import com.mideto.map.sdk.databinding.ViewMapUpdateBinding
import com.mideto.map.sdk.databinding.ViewSettingBinding
import com.mideto.map.sdk.ui.view.MapUpdateView
import com.mideto.map.sdk.ui.view.ReadUsbView
import group.MapFileFinder
import java.io.File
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
    @Test
    fun zoomAndSettingsFromTheFloatingControls() {
        val map = startMap()
        // the online style loads
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
        val controls = map.mFloatingView as OnlineFloatingView
        // The camera is set to zoom 10 over 13.4, 52.5, so one zoom-in is expected to give 11.
        map.mapboxMap.setCamera(CameraOptions.Builder().center(Point.fromLngLat(13.4, 52.5)).zoom(10.0).build())

        controls.btnZoomUp!!.performClick()
        // Two seconds of looper time run before the zoom is read; the 0.01 tolerance then accepts
        // 10 + 1 = 11.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
        assertEquals(11.0, map.mapboxMap.cameraState.zoom, 0.01)

        controls.btnSetting!!.performClick()
        // The settings screen must be found and visible straight after the click, with no looper
        // idle in between.
        assertTrue(map.find(SettingView::class.java)!!.visibility == View.VISIBLE)
        map.onStop()
    }

    /** The compass over the map shows its normal icon, and the pressed one while pressed. */
    @Test
    fun theCompassShowsItsIcons() {
        val map = startMap()
        ShadowLooper.idleMainLooper()
        // The first ImageButton found depth-first is taken as the compass; a StateListDrawable is
        // what holds a normal and a pressed icon.
        assertTrue(map.find(ImageButton::class.java)!!.drawable is StateListDrawable)
        map.onStop()
    }

    /** Settings -> map update -> the base map on a drive: the picker lists it and a tap installs it. */
    @Test
    fun aBaseMapOnADriveIsInstalledFromTheSettings() {
        // Builds its own activity instead of calling startMap, so the drive can live under that
        // activity's cacheDir and be ready before MidetoMapView is created.
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        Utils.init(activity.application)
        val drive = File(activity.cacheDir, "usb/maps").apply { mkdirs() }
        val source = File(drive, "nz.mbtiles")
        // A minimal mbtiles file: only a metadata table with maptype osm, area nz and version 3,
        // and no tiles.
        SQLiteDatabase.openOrCreateDatabase(source, null).use { db ->
            db.execSQL("CREATE TABLE metadata (name TEXT, value TEXT)")
            db.execSQL("INSERT INTO metadata VALUES ('maptype', 'osm'), ('area', 'nz'), ('version', '3')")
        }
        // A file that is not a map, kept beside the map, which the picker must leave out.
        File(drive, "notes.txt").writeText("not a map")
        // The search root is the usb folder, one level above the maps folder that holds the file;
        // finally sets it back to null.
        MapFileFinder.searchRoots = listOf(File(activity.cacheDir, "usb"))
        try {
            val map = MidetoMapView(activity)
            activity.setContentView(map)
            map.onStart()
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
            (map.mFloatingView as OnlineFloatingView).btnSetting!!.performClick()
            (map.find(SettingView::class.java)!!.mBinding as ViewSettingBinding).mapUpdate.performClick()
            (map.find(MapUpdateView::class.java)!!.mBinding as ViewMapUpdateBinding).updateOsmButton.performClick()
            val list: RecyclerView = (map.find(ReadUsbView::class.java)!!.mBinding as LayoutFilePickerBinding).fileList
            // While the list is empty, each of up to 200 rounds sleeps 20 ms and idles 50 ms; once
            // the list fills, the remaining rounds do nothing. No failure is raised on timeout, so
            // the assert below reports it.
            repeat(200) { if ((list.adapter?.itemCount ?: 0) == 0) { Thread.sleep(20); ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS) } }
            assertEquals(1, list.adapter!!.itemCount) // the map, not the text file
            // A short idle so the row is laid out before getChildAt(0) reads it.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
            list.getChildAt(0).performClick()

            // The copy is expected in the base map directory under the same file name, and equal
            // length counts as a finished copy.
            val installed = File(MapResourceUtil.getBasicDir(activity), "nz.mbtiles")
            repeat(200) { if (installed.length() != source.length()) { Thread.sleep(20); ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS) } }
            assertEquals(source.length(), installed.length())
            // The picker must be gone once the install is done.
            assertTrue(map.find(ReadUsbView::class.java) == null)
            map.onStop()
        } finally {
            MapFileFinder.searchRoots = null
        }
    }

    /** Settings -> map update -> online update: the map server (here the track server's stand-in) offers its new base map. */
    @Test
    fun theOnlineUpdateCheckOffersTheServersNewBaseMap() {
        val server = TrackServer()
        // The published entry's download URL points at nz.mbtiles on the same server.
        server.publishOfflineMap("offline_map", 4, 2048, server.baseUrl() + "nz.mbtiles")
        System.setProperty(MapManager.MAP_URL_PROPERTY, server.baseUrl())
        try {
            val asked = onlineUpdateMessages()
            // Exactly one confirm must be shown, with its string resource filled with "BASIC".
            assertEquals(listOf(RuntimeEnvironment.getApplication().getString(R.string.setting_online_update_has_new_dialog_msg, "BASIC")), asked)
        } finally {
            // Reset even when the assert fails, so the interceptor set in onlineUpdateMessages
            // does not outlive this test.
            XPopupUtil.confirmInterceptor = null
            System.clearProperty(MapManager.MAP_URL_PROPERTY)
            server.stop()
        }
    }

    /** The same check with the map server out of reach tells the rider so. */
    @Test
    fun theOnlineUpdateCheckTellsWhenTheServerCantBeReached() {
        val server = TrackServer()
        System.setProperty(MapManager.MAP_URL_PROPERTY, server.baseUrl())
        // The server is stopped right after its URL is taken, so the property points at an address
        // that no longer answers.
        server.stop()
        try {
            // Only the number of messages is checked, not their text.
            assertEquals(1, onlineUpdateMessages().size)
        } finally {
            XPopupUtil.confirmInterceptor = null
            System.clearProperty(MapManager.MAP_URL_PROPERTY)
        }
    }

    /** The map dragged by hand follows the location again once it has been left alone, also after it was stopped and started. */
    @Test
    fun trackingComesBackAfterTheMapIsStartedAgain() {
        val map = startMap()
        // Tracking is turned off, and the map is stopped and started again before the wait.
        map.trackingMode = TrackingMode.NO_TRACKING
        map.onStop()
        map.onStart()
        // With the last time at 0, the wait since then is as long as it can be; after 1.5 s of
        // real time and an idle, tracking is expected back at TRACKING_NORTH.
        map.setLastTime(0)
        Thread.sleep(1500)
        ShadowLooper.idleMainLooper()
        assertEquals(TrackingMode.TRACKING_NORTH, map.trackingMode)
        map.onStop()
    }

    /** Settings -> map update -> online update on a started map; what the confirm dialogs said. */
    private fun onlineUpdateMessages(): List<String> {
        // MapManager is started again with its current appToken after the caller has set the map
        // URL property.
        MapManager.init(RuntimeEnvironment.getApplication(), MapManager.appToken, false)
        val asked = ArrayList<String>()
        // Records the content text of each confirm; the other five arguments are ignored.
        XPopupUtil.confirmInterceptor = t_2 { _, content, _, _, _, _ -> asked.add(content.toString()) }
        val map = startMap()
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
        (map.mFloatingView as OnlineFloatingView).btnSetting!!.performClick()
        (map.find(SettingView::class.java)!!.mBinding as ViewSettingBinding).mapUpdate.performClick()
        (map.find(MapUpdateView::class.java)!!.mBinding as ViewMapUpdateBinding).onlineUpdateButton.performClick()
        // Waits for at least one message, for at most 200 rounds, and returns the list even if it
        // is still empty.
        repeat(200) { if (asked.isEmpty()) { Thread.sleep(20); ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS) } }
        map.onStop()
        return asked
    }
}
