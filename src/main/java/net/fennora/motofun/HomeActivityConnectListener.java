/*
 * A BleListener that only logs BLE verification results together with the activity it was created
 * for. The activity is held weakly, so after it has been collected the log shows null.
 */
package net.fennora.motofun;

import android.app.Activity;

import net.fennora.carman.utils.L;

import java.lang.ref.WeakReference;

import listener.BleListener;

/**
 * HomeActivity's listener on the HUD's BLE data (BleDataController).
 */
public class HomeActivityConnectListener implements BleListener {
    /**
     * Held weakly so this listener does not keep the Activity alive.
     */
    private final WeakReference<Activity> activity;

    public HomeActivityConnectListener(Activity activity) {
        this.activity = new WeakReference<>(activity);
    }

    @Override
    public void verifyResult(boolean verified, String message) {
        L.d("HomeActivity", "ble verify: " + verified + " " + message + " " + activity.get());
    }
}
