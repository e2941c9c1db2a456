package app.navi

import android.Manifest
import android.app.Application
import android.location.Location
import android.location.LocationManager
import android.content.Context
import android.os.Looper
import android.telephony.TelephonyManager
import app.common.PhoneStateMonitor
import app.galsatro.BridgeProxy
import app.navi.google.GoogleMapInfoManager
import com.google.android.gms.maps.model.LatLng
import com.google.android.libraries.navigation.DeviceLocation
import com.google.android.libraries.navigation.NavigationApi
import com.google.android.libraries.navigation.Navigator
import com.google.android.libraries.navigation.RoutingOptions
import com.google.android.libraries.navigation.Waypoint
import listener.NaviListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.lang.reflect.Proxy

/** Google navigation's state: the manager moves on at a waypoint and stops guidance at the destination. */
@RunWith(RobolectricTestRunner::class)
class GoogleNavigationStateTest {
    private fun fix(p: LatLng) = Location(LocationManager.GPS_PROVIDER).apply { latitude = p.latitude; longitude = p.longitude }

    @Test
    fun waypointThenDestinationEndsGuidance() {
        val app = RuntimeEnvironment.getApplication() as Application
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        var navigator: Navigator? = null
        NavigationApi.getNavigator(app, object : NavigationApi.NavigatorListener {
            override fun onNavigatorReady(n: Navigator) { navigator = n }
            override fun onError(code: Int) {}
        })
        shadowOf(Looper.getMainLooper()).idle()
        val nav = navigator!!
        val device = nav as DeviceLocation.Listener
        val start = LatLng(48.10, 11.50); val stop = LatLng(48.11, 11.50); val end = LatLng(48.12, 11.50)
        device.onLocation(fix(start))
        val manager = GoogleMapInfoManager.getInstance()
        manager.setNavigator(nav)
        val arrivals = mutableListOf<String>()
        manager.addNaviListener(object : NaviListener {
            override fun onNaviStart() {}
            override fun onReceiveNavInfo(naviInfo: GoogleMapNaviInfo?) {}
            override fun onArrival() { arrivals.add("arrived") }
        })
        var status: Navigator.RouteStatus? = null
        val destinations = listOf(Waypoint("stop", stop), Waypoint("end", end))
        manager.waypointTracker.setWaypoints(destinations.take(1)) // the intermediates, as MirrorNaviDriver sets them
        nav.setDestinations(destinations, RoutingOptions(), null)
            .setOnResultListener { status = it }
        val deadline = System.currentTimeMillis() + 5000
        while (status == null && System.currentTimeMillis() < deadline) { Thread.sleep(10); shadowOf(Looper.getMainLooper()).idle() }
        assertEquals(Navigator.RouteStatus.OK, status)
        manager.registerArrivalListener()
        nav.startGuidance()

        device.onLocation(fix(stop))
        assertTrue(nav.isGuidanceRunning)
        assertEquals(1, nav.routeSegments.size)
        assertTrue(arrivals.isEmpty())
        assertTrue(manager.waypointTracker.waypoints.isEmpty())

        device.onLocation(fix(end))
        assertFalse(nav.isGuidanceRunning)
        assertEquals(listOf("arrived"), arrivals)
        assertTrue(nav.routeSegments.isEmpty())

        manager.setAudioGuidanceMode(1)
        assertEquals(1, manager.getAudioGuidanceMode(app))
    }

    /** A call mutes the spoken guidance (the bridge listens to the phone's state); its end brings back the chosen mode. */
    @Test
    fun aCallMutesGuidanceUntilItEnds() {
        val app = RuntimeEnvironment.getApplication() as Application
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE)
        val spoken = mutableListOf<Int>()
        val nav = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(Navigator::class.java)) { _, m, args ->
            if (m.name == "setAudioGuidance") spoken.add(args[0] as Int)
            if (m.returnType == java.lang.Boolean.TYPE) false else null
        } as Navigator
        BridgeProxy.getInstance()
        PhoneStateMonitor.getInstance(app).startListening()
        shadowOf(Looper.getMainLooper()).idle()
        val manager = GoogleMapInfoManager.getInstance()
        manager.setNavigator(nav)
        manager.setAudioGuidanceMode(1) // turns only
        val phone = shadowOf(app.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager)

        spoken.clear()
        phone.setCallState(TelephonyManager.CALL_STATE_RINGING, "5550100")
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(0), spoken)
        phone.setCallState(TelephonyManager.CALL_STATE_IDLE, null)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(0, 10), spoken)
        PhoneStateMonitor.getInstance(app).stopListening()
    }
}
