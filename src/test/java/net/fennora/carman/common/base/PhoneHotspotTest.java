/*
 * Runs PhoneApManager.createPhoneAp against a WifiManager shadow for the system's local-only
 * hotspot. The shadow either posts onStarted with a fixed SSID and WPA2 passphrase, or posts
 * onFailed with failReason when that is non-zero. Both outcomes go through the handler, so they
 * show up only after the main looper idles. The test's callback records each outcome in events.
 * The first test checks that success stores the frequency, name, password and auth in
 * WifiHotspotUtils and that clearing them empties the SSID; the second checks that a refusal
 * passes the system's code through and leaves no valid SSID.
 */
package net.fennora.carman.common.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.wifi.SoftApConfiguration;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWifiManager;

import java.util.ArrayList;
import java.util.List;

import net.fennora.carman.utils.WifiHotspotUtils;

/**
 * The phone's hotspot for the car (PhoneApManager.createPhoneAp): the system's local-only hotspot
 * is played by a shadow that starts it, or fails, as the system would.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PhoneHotspotTest.HotspotShadow.class)
public class PhoneHotspotTest {
    /**
     * Static because Robolectric, not the test, creates the shadow; 0 means start, and any other
     * value is the failure code that is passed on.
     */
    static int failReason;

    @Implements(WifiManager.class)
    public static class HotspotShadow extends ShadowWifiManager {
        @Implementation
        protected void startLocalOnlyHotspot(WifiManager.LocalOnlyHotspotCallback callback, Handler handler) {
            if (failReason != 0) {
                // Posted, not called, so the outcome arrives on the handler's thread and the test
                // has to idle the looper to see it.
                handler.post(() -> callback.onFailed(failReason));
                return;
            }
            SoftApConfiguration config = new SoftApConfiguration.Builder()
                    .setSsid("AndroidShare_4711")
                    .setPassphrase("s3cret-pass", SoftApConfiguration.SECURITY_TYPE_WPA2_PSK)
                    .build();
            WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.WIFI_SERVICE);
            // The reservation carries the built config, which the success path reads the name and
            // password from.
            handler.post(() -> callback.onStarted(wifi.new LocalOnlyHotspotReservation(config)));
        }

        /**
         * Stopping does nothing here.
         */
        @Implementation
        protected void stopLocalOnlyHotspot() {
        }
    }

    private final List<String> events = new ArrayList<>();
    private final PhoneApManager.PhoneApCallback callback = new PhoneApManager.PhoneApCallback() {
        @Override
        public void onStopped() {
            events.add("stopped");
        }

        @Override
        public void onSuccess() {
            events.add("success");
        }

        @Override
        public void onFailed(int code) {
            events.add("failed " + code);
        }
    };

    @Before
    public void setUp() {
        AppContext.setApplication(RuntimeEnvironment.getApplication());
        // The field is static and would otherwise keep the previous test's value, so it is reset
        // before each test.
        failReason = 0;
        WifiHotspotUtils.clearApInfo();
        WifiHotspotUtils.setSupportIP(false);
    }

    @Test
    public void theHotspotStartsAndItsNameAndPasswordAreWhatTheCarGets() {
        WifiHotspotUtils.initCreateApType();
        assertTrue("the local-only hotspot needs Wi-Fi on", WifiHotspotUtils.needOpenWifi());
        PhoneApManager.getInstance().createPhoneAp(5180, callback);
        // Runs the posted onStarted, which produces the "success" event.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("[success]", events.toString());
        assertEquals(5180, WifiHotspotUtils.getPhoneApFrequency());
        assertTrue(WifiHotspotUtils.validSsid());
        assertEquals("AndroidShare_4711", WifiHotspotUtils.getWifiHotspotSsid());
        assertEquals("s3cret-pass", WifiHotspotUtils.getWifiHotspotPwd());
        assertEquals("WPA2", WifiHotspotUtils.getAuth());
        // The IP comes back as an empty string, not null.
        assertEquals("", WifiHotspotUtils.getWifiHotspotIp());

        WifiHotspotUtils.clearApInfo();
        assertNull(WifiHotspotUtils.getWifiHotspotSsid());
        // checkConnectionInfo runs its runnable at once, even after clearApInfo: "checked" is
        // present without idling the looper.
        WifiHotspotUtils.checkConnectionInfo(() -> events.add("checked"));
        assertEquals("[success, checked]", events.toString());
    }

    @Test
    public void aRefusedHotspotReportsTheSystemsReason() {
        // The expected text is built from the same constant, so the test holds whatever that
        // code's value is.
        failReason = WifiManager.LocalOnlyHotspotCallback.ERROR_INCOMPATIBLE_MODE;
        PhoneApManager.getInstance().createPhoneAp(0, callback);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[failed " + WifiManager.LocalOnlyHotspotCallback.ERROR_INCOMPATIBLE_MODE + "]", events.toString());
        assertTrue(!WifiHotspotUtils.validSsid());
    }
}
