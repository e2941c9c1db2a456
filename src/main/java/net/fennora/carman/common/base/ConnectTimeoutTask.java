/*
 * Runs when the 15 s wait armed after an accepted connect request expires. It first clears any
 * pending invitation to the device, then restarts peer scanning, clears the peer list, sets the
 * owner's target address and starts the owner's wait-and-retry step.
 */
package net.fennora.carman.common.base;

import android.net.wifi.p2p.WifiP2pDevice;

import net.fennora.carman.ParameterTask;
import net.fennora.carman.utils.L;

class ConnectTimeoutTask implements ParameterTask {

    final WifiDirectHandler owner;
    private static final String TAG = "WifiDirectHandler";
    private WifiP2pDevice device;

    ConnectTimeoutTask(WifiDirectHandler owner) {
        this.owner = owner;
    }

    @Override
    public WifiP2pDevice getParameter() {
        return device;
    }

    public void setDevice(WifiP2pDevice device) {
        this.device = device;
    }

    @Override
    public void setParameter(Object param) {
        setDevice((WifiP2pDevice) param);
    }

    @Override
    public void run() {
        L.d(TAG, "connectTimeoutRunnable run");
        Runnable runnable = () -> {
            WifiDirectScanner scanner = WifiDirectScanner.getInstance(AppContext.getApplication());
            scanner.startScan(false, false);
            scanner.clearPeers();
            owner.targetDeviceAddress = device.deviceAddress;
            owner.waitRetryConnect(device.deviceName);
        };
        // Passing true means a failed invitation cancel ends the attempt as a connect failure
        // rather than arming another timeout.
        owner.cancelPendingConnect(AppContext.getApplication(), device, runnable, true);
    }
}
