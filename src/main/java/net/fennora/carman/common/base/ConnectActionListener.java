/*
 * Relays the result of a Wi-Fi Direct connect request to its WifiDirectHandler. If the request is
 * accepted, the 15 s timeout-and-retry stage starts for the same device; if it is rejected, a
 * connect failure is reported with the platform's reason code.
 */
package net.fennora.carman.common.base;

import android.content.Context;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pManager;

class ConnectActionListener implements WifiP2pManager.ActionListener {

    final WifiDirectHandler owner;
    final WifiP2pDevice device;
    final Context context;
    ConnectActionListener(WifiDirectHandler owner, WifiP2pDevice device, Context context) {
        this.owner = owner;
        this.device = device;
        this.context = context;
    }

    @Override
    public void onFailure(int reason) {
        owner.onConnectFailed(context, device.deviceName, reason);
    }

    @Override
    public void onSuccess() {
        owner.retryConnectWithTimeout(device);
    }
}
