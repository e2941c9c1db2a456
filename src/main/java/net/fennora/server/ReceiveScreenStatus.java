/*
 * Sets PackageService.screenState from screen broadcasts: -1 for screen off and 1 for screen on;
 * other actions are ignored.
 */
package net.fennora.server;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import net.fennora.carman.utils.L;

/**
 * Receiver that receive screen on and off
 */
public class ReceiveScreenStatus extends BroadcastReceiver {
    private static String logTag = "ReceiveScreenStatus";
    /**
     * This class has no register method, so the flag starts true; unregister clears it so a second
     * call does nothing.
     */
    private boolean registered = true;

    public void unregister(Context context) {
        if (registered) {
            registered = false;
            L.d(logTag, "unRegisterScreenActionReceiver");
            context.getApplicationContext().unregisterReceiver(this);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null intent or action is only logged and leaves screenState unchanged.
        if (intent == null || intent.getAction() == null) {
            L.e(logTag, "intent or action is null!");
        }
        else if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
            L.d(logTag, "Screen off!");
            PackageService.screenState = -1;
        }
        else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
            L.d(logTag, "Screen on!");
            PackageService.screenState = 1;
        }
    }
}
