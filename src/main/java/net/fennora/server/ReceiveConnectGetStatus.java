/*
 * Listens for the get-status action and answers with a separate broadcast. The reply's action says
 * whether PackageService reports a connected phone. register and unregister guard with a flag, so
 * repeated calls neither register twice nor unregister a receiver that is not registered. Both use
 * the application context, which keeps the pair matched whichever context is passed in.
 */
package net.fennora.server;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import net.fennora.carman.utils.BroadcastReceiverUtils;
import net.fennora.carman.utils.L;

/**
 * Receiver that answers get-status broadcasts with the phone connection state
 */
public class ReceiveConnectGetStatus extends BroadcastReceiver {
    private static String logTag = "ReceiveConnectGetStatus";

    /**
     * Incoming request action; the reply carries one of the two phone actions below instead.
     */
    public static String getStatusAction = "net.fennora.server.get_status";
    public static String phoneConnectedAction = "net.fennora.server.phone_connected";
    public static String phoneDisconnectedAction = "net.fennora.server.phone_disconnected";

    private boolean registered = false;

    public void register(Context context) {
        if (!registered) {
            registered = true;
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(getStatusAction);
            L.d(logTag, "registerGetStatusReceiver");
            BroadcastReceiverUtils.registerReceiver(context.getApplicationContext(), this, intentFilter);
        }
    }

    public void unregister(Context context) {
        if (registered) {
            registered = false;
            L.d(logTag, "unRegisterrGetStatusReceiver");
            context.getApplicationContext().unregisterReceiver(this);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only the get-status action is handled; any other action does nothing.
        if (intent.getAction().equals(getStatusAction)) {
            L.d(logTag, "net.fennora.server.get_status onReceive!");
            Intent sender = new Intent();
            if (PackageService.isPhoneConnected()) {
                sender.setAction(phoneConnectedAction);
            } else {
                sender.setAction(phoneDisconnectedAction);
            }
            L.d(logTag, "isconnect =" + PackageService.isPhoneConnected());
            // The answer is a new broadcast sent through sendBroadcastCompatible, not a result set
            // on the incoming one.
            BroadcastReceiverUtils.sendBroadcastCompatible(context, sender);
        }
    }
}
