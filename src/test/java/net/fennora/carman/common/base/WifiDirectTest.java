package net.fennora.carman.common.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pDeviceList;
import android.net.wifi.p2p.WifiP2pManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The phone's Wi-Fi Direct broadcasts (listened to from the car link's start) fill the peer scanner;
 * a saved car that reappears while discovery runs is connected, a refusal is reported, and an
 * accepted connect is checked 15 s later against what the next scan shows.
 */
@RunWith(RobolectricTestRunner.class)
public class WifiDirectTest {

    @Test
    public void announcedPeersReachTheScannerNamedOnesOnly() {
        Application app = RuntimeEnvironment.getApplication();
        WifiP2pDevice car = new WifiP2pDevice();
        car.deviceName = "car";
        car.deviceAddress = "02:00:00:00:00:01";
        car.status = WifiP2pDevice.AVAILABLE;
        WifiP2pDevice nameless = new WifiP2pDevice();
        nameless.deviceAddress = "02:00:00:00:00:02";
        // (the receiver that the car link's start registered belongs to the first test's application)
        new WiFiDirectReceiver().onReceive(app, new Intent(WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION)
                .putExtra(WifiP2pManager.EXTRA_P2P_DEVICE_LIST, new WifiP2pDeviceList(new ArrayList<>(Arrays.asList(car, nameless)))));
        List peers = WifiDirectScanner.getInstance(app).getPeers();
        assertEquals(1, peers.size());
        assertEquals("car", ((WifiDirectDevice) peers.get(0)).getName());
    }

    /** The connect page's view of the connection (WifiDirectPresenter's listener in the app). */
    static class Page implements ConnectingView {
        final List<String> events = new java.util.concurrent.CopyOnWriteArrayList<>();

        @Override public void onConnectStart() { events.add("start"); }
        @Override public void showMessage(String msg) { events.add("failed " + msg); }
        @Override public void showConnectingDialog() { events.add("connecting"); }
        @Override public void onConnectSuccess() { }
        @Override public void onConnectFail() { }
        @Override public void setLoading(boolean loading) { }
        @Override public void dismissDialog() { }
        @Override public void showError(String error) { }
        @Override public void onDisconnect() { }
        @Override public void updateProgress(int progress) { }
    }

    private static WifiP2pDevice car(int status) {
        WifiP2pDevice car = new WifiP2pDevice();
        car.deviceName = "car";
        car.deviceAddress = "02:00:00:00:00:07";
        car.status = status;
        return car;
    }

    private static void scan(Application app, WifiP2pDevice... peers) {
        new WiFiDirectReceiver().onReceive(app, new Intent(WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION)
                .putExtra(WifiP2pManager.EXTRA_P2P_DEVICE_LIST, new WifiP2pDeviceList(new ArrayList<>(Arrays.asList(peers)))));
    }

    /** Lets the app's delayed tasks come due, then waits for its pool and main thread to settle. */
    private static void pass(long millis) throws InterruptedException {
        org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofMillis(millis));
        for (int i = 0; i < 10; i++) {
            Thread.sleep(50);
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
    }

    private static WifiDirectHandler handler(Application app, Page page) {
        WifiDirectHandler handler = WifiDirectHandler.getInstance(app);
        handler.setCallback(page);
        // (the scanner's channel may be an earlier test's)
        WifiDirectScanner.getInstance(app).getWifiP2pManager().initialize(app, app.getMainLooper(), null);
        return handler;
    }

    @Test
    public void aSavedCarIsConnectedWhenItReappearsAndARefusalIsReported() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Page page = new Page();
        WifiDirectHandler handler = handler(app, page);
        WifiDirectService.saveMacAddress("02:00:00:00:00:07");
        WifiDirectService.autoConnectEnabled = false; // (discovery runs)
        try {
            // the framework refuses: the page is told, and the next sighting tries again
            shadowOf(WifiDirectScanner.getInstance(app).getWifiP2pManager()).setNextActionFailure(WifiP2pManager.BUSY);
            scan(app, car(WifiP2pDevice.AVAILABLE));
            pass(600);
            assertEquals(Arrays.asList("connecting", "failed car", "start"), page.events);
            assertFalse(handler.isAutoConnecting());

            // accepted: the attempt stays open (its 15 s check follows)
            pass(1000);
            scan(app, car(WifiP2pDevice.AVAILABLE));
            pass(600);
            assertTrue(handler.isAutoConnecting());
        } finally {
            handler.removeConnectCallbacks();
            handler.resetAutoConnectState();
            handler.setCallback(null);
            WifiDirectService.autoConnectEnabled = true;
            WifiDirectService.clearMacAddress(app);
        }
    }

    /**
     * 15 s after an accepted connect (ConnectTimeoutTask, after a new discovery that Robolectric
     * can't run) the handler waits for the car in the next scan: connected ends the attempt;
     * available is connected once more, and reported failed if nothing confirms it in 15 s.
     */
    @Test
    public void afterAnAcceptedConnectTheNextScanDecides() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Page page = new Page();
        WifiDirectHandler handler = handler(app, page);
        try {
            handler.targetDeviceAddress = "02:00:00:00:00:07";
            handler.waitRetryConnect("car");
            scan(app, car(WifiP2pDevice.CONNECTED));
            pass(100);
            assertEquals(Arrays.asList("start"), page.events);

            page.events.clear();
            handler.targetDeviceAddress = "02:00:00:00:00:07";
            handler.waitRetryConnect("car");
            scan(app, car(WifiP2pDevice.AVAILABLE));
            pass(100);
            assertTrue(page.events.isEmpty());
            pass(15_000);
            assertEquals(Arrays.asList("failed car", "start"), page.events);
        } finally {
            handler.removeConnectCallbacks();
            handler.setCallback(null);
        }
    }
}
