/*
 * Supplies a static factory that returns a new WifiP2pConfig.Builder for peer-to-peer setup.
 */
package net.fennora.carman.utils;

import android.net.wifi.p2p.WifiP2pConfig;

public abstract class WifiP2pConfigFactory {

    public static WifiP2pConfig.Builder newBuilder() {
        WifiP2pConfig.Builder builder = new WifiP2pConfig.Builder();
        return builder;
    }
}
