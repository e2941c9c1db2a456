package net.fennora.carman.common.base;

import android.app.Application;
import android.content.Context;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.Looper;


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
    private WifiDirectExecutor executor;
    private WiFiDirectReceiver receiver;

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

    private synchronized WifiDirectExecutor executor() {
        if (executor == null) {
            executor = new WifiDirectExecutor(context);
        }
        return executor;
    }

    /**
     * Listens to the phone's Wi-Fi Direct broadcasts from the app's start on (once).
     */
    public synchronized void onApplicationCreate(Application application) {
        if (receiver == null) {
            receiver = new WiFiDirectReceiver();
            application.registerReceiver(receiver, WiFiDirectReceiver.createFilter());
        }
    }

    /**
     * The timed scans for the car's peer (WifiDirectExecutor); isInit restarts scans that run.
     */
    public void startWifiDirectExecutor(boolean isInit) {
        executor().startBackgroundScan(isInit);
    }

    public void stopExecutor() {
        executor().stopExecutor();
    }

    /**
     * The car's peer was not among those found: the scans start over.
     */
    public void startReconnectScan() {
        startWifiDirectExecutor(true);
    }

    /**
     * Keeps looking for the car while the app waits to connect again.
     */
    public void startBackgroundScan() {
        executor().startDefaultBackgroundScan();
    }

    /**
     * A link to the car exists: no more scans.
     */
    public void onDestroy() {
        stopExecutor();
        stopDiscovery();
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
