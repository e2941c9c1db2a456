/*
 * Drives WifiNetworkOwner with a Recorder that logs each callback into events, and answers its
 * network request by calling the one NetworkCallback it registered on Robolectric's
 * ConnectivityManager. In the first test the join fails, then onResume finds the same SSID in the
 * scan results and joins it with no connecting dialog. onAvailable on a faked network then leads
 * to success and mirroring, after which MdnsClient holds the car's address on 10930 and that
 * network. The second test lowers SDK_INT to Android 9, so the join goes through WifiManager as a
 * WPA-PSK configuration instead.
 */
package net.fennora.carman.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.fennora.carman.common.base.AppContext;
import net.fennora.carman.sdk_communication.MdnsClient;

/**
 * Joining the car's hotspot (WifiNetworkOwner, as the connect page calls it): the system's network
 * request is played through Robolectric's ConnectivityManager; once joined, the car's address is
 * tried on 10930 through that network.
 */
@RunWith(RobolectricTestRunner.class)
public class CarHotspotTest {
    /**
     * Callback tags in arrival order; the tests compare its toString against the expected
     * sequence.
     */
    private final List<String> events = new ArrayList<>();
    private ConnectivityManager connectivity;

    @Before
    public void setUp() {
        AppContext.setApplication(RuntimeEnvironment.getApplication());
        // The owner is a singleton; clearing its static instance gives each test a fresh one
        // without an earlier test's callback or request.
        ReflectionHelpers.setStaticField(WifiNetworkOwner.class, "mInstance", null);
        connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
    }

    @Test
    public void aFailedJoinIsReportedThenTheHotspotInRangeIsJoinedSilentlyAndTheCarConnects() throws Exception {
        WifiNetworkOwner owner = WifiNetworkOwner.getInstance();
        owner.setWifiNetworkOwnerCallback(new Recorder());
        owner.setIpAddress("127.0.0.1");
        owner.requestWifiConnection("CarAP_1", "car-pass");
        // Idling lets the owner's main-thread work, including its network request, run before
        // networkRequest() looks for the callback.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        networkRequest().onUnavailable();
        assertEquals("[connecting, dismissConnecting, result false CarAP_1]", events.toString());

        // back on the home screen (EcManager after the car's link drops) the saved hotspot is in range
        ScanResult inRange = new ScanResult();
        inRange.SSID = "CarAP_1";
        WifiManager wifi = RuntimeEnvironment.getApplication().getSystemService(WifiManager.class);
        shadowOf(wifi).setScanResults(Collections.singletonList(inRange));
        // Cleared so the next assertion sees only the rejoin's callbacks, which lack "connecting".
        events.clear();
        owner.onResume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Network network = ShadowNetwork.newInstance(7);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        // The network gets capabilities and link properties on the shadow, so queries about it are
        // answered rather than empty.
        shadowOf(connectivity).setNetworkCapabilities(network, caps);
        shadowOf(connectivity).setLinkProperties(network, new LinkProperties());
        networkRequest().onAvailable(network);
        assertEquals("[dismissConnecting, result true CarAP_1, mirroring]", events.toString());

        // the car is tried at its address on 10930, through the joined network (the verify itself, which
        // needs a Wi-Fi interface that the tests' network namespace lacks, is HudFeedsTest's)
        MdnsClient mdns = MdnsClient.getInstance();
        List<?> tried = ReflectionHelpers.getField(mdns, "serverInfos");
        // serverInfos is filled off the test thread, so it is polled up to 50 times at 100 ms,
        // about 5 s.
        for (int i = 0; i < 50 && tried.isEmpty(); i++) {
            Thread.sleep(100);
        }
        assertTrue(tried.toString(), tried.toString().contains("/127.0.0.1], port=10930"));
        assertEquals(network, ReflectionHelpers.getField(mdns, "network"));
    }

    @Test
    public void belowAndroid10TheHotspotIsAddedAsAWpaNetworkAndEnabled() {
        int sdk = Build.VERSION.SDK_INT;
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.P);
        // SDK_INT is a static field; it is restored in finally so later tests see the real level
        // even if the call throws.
        try {
            WifiNetworkOwner.getInstance().requestWifiConnection("CarAP_2", "car-pass");
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        WifiManager wifi = RuntimeEnvironment.getApplication().getSystemService(WifiManager.class);
        WifiConfiguration added = wifi.getConfiguredNetworks().get(0);
        // WifiConfiguration keeps the SSID in double quotes.
        assertEquals("\"CarAP_2\"", added.SSID);
        assertTrue(added.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK));
        assertEquals(added.networkId, (int) shadowOf(wifi).getLastEnabledNetwork().first);
        // The configuration's id is the last one enabled, and the boolean passed with it was true.
        assertTrue(shadowOf(wifi).getLastEnabledNetwork().second);
    }

    private ConnectivityManager.NetworkCallback networkRequest() {
        // Exactly one callback must be registered, so the one driven is the owner's single pending
        // request.
        assertEquals(1, shadowOf(connectivity).getNetworkCallbacks().size());
        return shadowOf(connectivity).getNetworkCallbacks().iterator().next();
    }

    /**
     * Turns each callback into a tag in events; the mirroring dismiss and timeout record nothing.
     */
    private class Recorder implements WifiNetworkOwnerCallback {
        @Override public void showConnectingDialog() { events.add("connecting"); }
        @Override public void dismissConnectingDialog() { events.add("dismissConnecting"); }
        @Override public void apConnectResult(boolean success, String ssid) { events.add("result " + success + " " + ssid); }
        @Override public void showMirroringDialog() { events.add("mirroring"); }
        @Override public void dismissMirroringDialog() { }
        @Override public void onMirroringTimeout() { }
    }
}
