package net.fennora.carman.common.base;

import android.content.Context;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.Looper;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import net.fennora.carman.utils.L;

/**
 * Finds the car's server on the network: Wi-Fi Direct peer discovery, and the car found by mDNS
 * on the WLAN or on a P2P link. One instance (a CloudDeviceManager) serves both names.
 */
public class WifiDirectConnectHelper {

    private static final String TAG = "WifiDirectConnectHelper";

    protected final Context context;
    private WifiP2pManager p2pManager;
    private WifiP2pManager.Channel channel;
    private volatile String currentDeviceName;
    private volatile boolean serverFound;
    private ScheduledExecutorService executor;
    private ScheduledFuture<?> scanTask;

    WifiDirectConnectHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    public static WifiDirectConnectHelper getInstance(Context context) {
        return CloudDeviceManager.getInstance(context);
    }

    /**
     * The name of the car being connected, or null.
     */
    public String getCurrentDeviceName() {
        return currentDeviceName;
    }

    /**
     * A peer of that name was found by the Wi-Fi Direct scan and is being connected.
     */
    public void onFindDeviceP2p(String deviceName, String from) {
        L.d(TAG, "onFindDeviceP2p " + deviceName + " from " + from);
        currentDeviceName = deviceName;
    }

    /**
     * The car's server answered on the WLAN: scanning for peers is no longer needed.
     */
    public void onWlanServerFound(String deviceName) {
        onServerFound(deviceName);
    }

    /**
     * The car's server answered over a Wi-Fi Direct link.
     */
    public void onP2pServerFound(String deviceName, String from) {
        L.d(TAG, "onP2pServerFound " + deviceName + " from " + from);
        onServerFound(deviceName);
    }

    private void onServerFound(String deviceName) {
        currentDeviceName = deviceName;
        serverFound = true;
        stopDiscovery();
    }

    /**
     * True when a server was found and has since stopped answering.
     */
    public boolean needsRefresh() {
        return serverFound;
    }

    /**
     * Forgets the server found before.
     */
    public void reset() {
        serverFound = false;
        currentDeviceName = null;
    }

    /**
     * Looks for the car's peer again.
     */
    public void refresh() {
        WifiP2pManager manager = p2p();
        try {
            if (manager != null) {
                manager.discoverPeers(channel, null);
            }
        } catch (RuntimeException e) {
            // The phone's Wi-Fi Direct service is not there.
            L.e(TAG, e);
        }
    }

    /**
     * Looks for the car's peer now and every 10 s until its server is found or stopExecutor.
     */
    public synchronized void startWifiDirectExecutor(boolean fromView) {
        L.d(TAG, "startWifiDirectExecutor fromView=" + fromView);
        stopExecutor();
        if (executor == null) {
            executor = Executors.newSingleThreadScheduledExecutor();
        }
        scanTask = executor.scheduleWithFixedDelay(() -> {
            if (!serverFound) {
                refresh();
            }
        }, 0, 10, TimeUnit.SECONDS);
    }

    public synchronized void stopExecutor() {
        if (scanTask != null) {
            scanTask.cancel(false);
            scanTask = null;
        }
    }

    /**
     * The car's peer was not among those found: look again once.
     */
    public void startReconnectScan() {
        refresh();
    }

    /**
     * Keeps looking for the car while the app waits to connect again.
     */
    public void startBackgroundScan() {
        startWifiDirectExecutor(false);
    }

    public void stopDiscovery() {
        WifiP2pManager manager = p2p();
        try {
            if (manager != null) {
                manager.stopPeerDiscovery(channel, null);
            }
        } catch (RuntimeException e) {
            L.e(TAG, e);
        }
    }

    private synchronized WifiP2pManager p2p() {
        if (p2pManager == null) {
            p2pManager = (WifiP2pManager) context.getSystemService(Context.WIFI_P2P_SERVICE);
            if (p2pManager != null) {
                channel = p2pManager.initialize(context, Looper.getMainLooper(), null);
            }
        }
        return channel == null ? null : p2pManager;
    }
}
