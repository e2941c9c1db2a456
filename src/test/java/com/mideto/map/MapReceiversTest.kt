/*
 * Sends the two broadcasts the map listens for and checks what they leave in shared state. The
 * config broadcast goes through a receiver registered on an activity, and the login broadcast is
 * addressed to the app's own package. tearDown clears the location provider, the signed-in user
 * and the SPUtils store, because MapManager and SPUtils keep them from one test to the next.
 */
package com.mideto.map

import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import androidx.activity.ComponentActivity
import app.binding.ids.MapManager
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.Utils
import com.mideto.map.sdk.broadcast.ConfigBroadcastReceiver
import location.fake.FakePointLocationProvider
import net.fennora.carman.utils.BroadcastReceiverUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The map's broadcasts: the debug config (receiver registered as HomeActivity does) and the sign-in (manifest receiver). */
@RunWith(RobolectricTestRunner::class)
class MapReceiversTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() {
        MapManager.locationProvider = null
        if (MapManager.loginUserInfo != null) MapManager.loginUserInfo = null
        SPUtils.getInstance().clear()
    }

    @Test
    fun debugConfigAndSignInReachTheMap() {
        val home = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        Utils.init(app)
        // Registered before the broadcast is sent; the main-looper idle after sending lets it be
        // delivered.
        BroadcastReceiverUtils.registerReceiver(home, ConfigBroadcastReceiver(), IntentFilter("com.mideto.map.config"))
        app.sendBroadcast(Intent("com.mideto.map.config").putExtra("deviceId", "dev-7")
            .putExtra("fakeLocation", true).putExtra("fakeLocationGps", "13.4,52.5"))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("dev-7", SPUtils.getInstance().getString("KEY_CONFIG_DEVICE_ID"))
        // init comes after the config broadcast, and with fakeLocation set the provider must be a
        // FakePointLocationProvider.
        MapManager.init(app, "pk.test", false)
        assertTrue(MapManager.locationProvider is FakePointLocationProvider)

        // a sign-in without a name is ignored
        app.sendBroadcast(Intent("com.mideto.map.login").setPackage(app.packageName).putExtra("MAP_LOGIN_ID", "u1"))
        // setPackage aims the intent at this app's own receiver; with only MAP_LOGIN_ID given, no
        // user may be set.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(null, MapManager.loginUserInfo)
        // With both an id and a name, the user is set and its nickName is the name sent.
        app.sendBroadcast(Intent("com.mideto.map.login").setPackage(app.packageName)
            .putExtra("MAP_LOGIN_ID", "u1").putExtra("MAP_LOGIN_NAME", "Ann"))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Ann", MapManager.loginUserInfo?.nickName)
    }
}
