/*
 * Connects to a WPA/WPA2 pre-shared-key hotspot on Android versions below Q through the legacy
 * WifiConfiguration API. requestWifiConnection builds a configuration with a quoted SSID and key
 * that allows WPA and RSN with TKIP and CCMP ciphers. It deletes any saved entry with the same
 * SSID, adds the new one, drops the current connection, enables the new network and asks for a
 * reconnect. Results are only logged, so callers learn nothing about success from this class.
 * isConnectedTo checks whether Wi-Fi is on and the current connection's quoted SSID matches. Each
 * instance gets its own WifiManager from the application context.
 */
package net.fennora.carman.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import net.fennora.carman.common.base.AppContext;

public class WifiNetworkOwnerBelowQ {

    private static final String TAG = "WifiNetworkOwnerBelowQ";

    private final WifiManager mWifiManager;

    public WifiNetworkOwnerBelowQ() {
        mWifiManager = (WifiManager) AppContext.getApplication().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }


    /**
     * WifiInfo.getSSID returns the name in double quotes when it is UTF-8, so "CarAP" is compared
     * as "\"CarAP\"". Returns false when Wi-Fi is off or there is no connection info.
     */
    public boolean isConnectedTo(String ssid) {
        if (!mWifiManager.isWifiEnabled()) {
            return false;
        }
        WifiInfo wifiInfo = mWifiManager.getConnectionInfo();
        if (wifiInfo == null) {
            return false;
        }
        String connectedSsid = wifiInfo.getSSID();
        return connectedSsid != null && connectedSsid.equals("\"" + ssid + "\"");
    }

    public void requestWifiConnection(String ssid, String pwd) {
        WifiConfiguration wifiConfig = new WifiConfiguration();
        wifiConfig.SSID = "\"" + ssid + "\"";
        // A quoted preSharedKey tells the framework this is an ASCII passphrase, not a raw hex
        // key.
        wifiConfig.preSharedKey = "\"" + pwd + "\"";

        wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
        wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
        wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
        wifiConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
        wifiConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
        wifiConfig.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
        wifiConfig.allowedProtocols.set(WifiConfiguration.Protocol.WPA);

        // Removes older entries for this SSID first, so only the configuration with the current
        // password remains.
        removeExistingNetwork(ssid);

        int netId = mWifiManager.addNetwork(wifiConfig);
        // addNetwork returns -1 on failure; the method then stops before touching the current
        // connection.
        if (netId == -1) {
            L.d(TAG, "addNetwork failed");
            return;
        }

        mWifiManager.disconnect();

        // Passing true disables the other saved networks, so the device joins this one after
        // reconnect.
        boolean enableResult = mWifiManager.enableNetwork(netId, true);
        boolean reconnectResult = mWifiManager.reconnect();
        L.d(TAG, "enableNetwork: " + enableResult + ", reconnect: " + reconnectResult);
    }

    @SuppressLint("MissingPermission")
    private void removeExistingNetwork(String ssid) {
        java.util.List<WifiConfiguration> configuredNetworks = mWifiManager.getConfiguredNetworks();
        if (configuredNetworks != null) {
            for (WifiConfiguration config : configuredNetworks) {
                if (config.SSID != null && config.SSID.equals("\"" + ssid + "\"")) {
                    mWifiManager.removeNetwork(config.networkId);
                    mWifiManager.saveConfiguration();
                }
            }
        }
    }
}
