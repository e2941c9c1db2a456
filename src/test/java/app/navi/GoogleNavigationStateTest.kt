/*
 * Checks that a ringing call makes GoogleMapInfoManager set the navigator's audio guidance to 0,
 * and that the return to idle sets 10 after mode 1 was chosen. The Navigator is a
 * java.lang.reflect.Proxy that records each setAudioGuidance argument. PhoneStateMonitor listens
 * on the shadow TelephonyManager once READ_PHONE_STATE is granted, and every call-state change is
 * followed by an idle so the posted reaction runs before the list is checked.
 */
package app.navi

import android.Manifest
import android.app.Application
import android.content.Context
import android.os.Looper
import android.telephony.TelephonyManager
import app.common.PhoneStateMonitor
import app.galsatro.BridgeProxy
import app.navi.google.GoogleMapInfoManager
import com.google.android.libraries.navigation.Navigator
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.lang.reflect.Proxy

/** Google navigation's state: a call mutes the spoken guidance. */
@RunWith(RobolectricTestRunner::class)
class GoogleNavigationStateTest {
    /** A call mutes the spoken guidance (the bridge listens to the phone's state); its end brings back the chosen mode. */
    @Test
    fun aCallMutesGuidanceUntilItEnds() {
        val app = RuntimeEnvironment.getApplication() as Application
        // Granted before startListening, since listening for call state on Android requires this
        // permission.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE)
        val spoken = mutableListOf<Int>()
        // The proxy answers every Navigator method, but only setAudioGuidance calls are recorded,
        // in order.
        val nav = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(Navigator::class.java)) { _, m, args ->
            if (m.name == "setAudioGuidance") spoken.add(args[0] as Int)
            // Methods returning primitive boolean get false, because a null return from a proxy
            // for a primitive type throws NullPointerException; all other methods get null.
            if (m.returnType == java.lang.Boolean.TYPE) false else null
        } as Navigator
        BridgeProxy.getInstance()
        PhoneStateMonitor.getInstance(app).startListening()
        shadowOf(Looper.getMainLooper()).idle()
        val manager = GoogleMapInfoManager.getInstance()
        manager.setNavigator(nav)
        manager.setAudioGuidanceMode(1) // turns only
        val phone = shadowOf(app.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager)

        // Clears what setting the navigator and the mode recorded, so only call-driven changes are
        // compared.
        spoken.clear()
        phone.setCallState(TelephonyManager.CALL_STATE_RINGING, "5550100")
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(0), spoken)
        phone.setCallState(TelephonyManager.CALL_STATE_IDLE, null)
        shadowOf(Looper.getMainLooper()).idle()
        // The end of the call appends 10 after the 0, following the mode 1 chosen before the call.
        assertEquals(listOf(0, 10), spoken)
        // Stops the listener so it does not outlive the test and react to call-state changes made
        // in later tests.
        PhoneStateMonitor.getInstance(app).stopListening()
    }
}
