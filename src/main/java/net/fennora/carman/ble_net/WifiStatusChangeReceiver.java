/*
 * Turns the system's Wi-Fi state broadcast into a yes or no for the one listener given at
 * construction; only the settled enabled and disabled states are passed on, so the enabling,
 * disabling and unknown states make no call.
 */
package net.fennora.carman.ble_net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;

/**
 * Tells its listener when the phone's Wi-Fi has been turned on or off.
 */
public class WifiStatusChangeReceiver extends BroadcastReceiver {

    /** Hears Wi-Fi's new state. */
    public interface OnStatusChangeListener {
        void onStatusChange(boolean isOpen);
    }

    private final OnStatusChangeListener listener;

    public WifiStatusChangeReceiver(OnStatusChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any other action that reaches this receiver is ignored.
        if (!WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())) {
            return;
        }
        // A broadcast without the extra reads as unknown and so is dropped below.
        int state = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN);
        if (state == WifiManager.WIFI_STATE_ENABLED) {
            listener.onStatusChange(true);
        } else if (state == WifiManager.WIFI_STATE_DISABLED) {
            listener.onStatusChange(false);
        }
    }
}
