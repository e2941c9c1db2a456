package net.fennora.carman.common.base;

import static org.junit.Assert.assertEquals;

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

/** The phone's Wi-Fi Direct broadcasts (listened to from the car link's start) fill the peer scanner. */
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
}
