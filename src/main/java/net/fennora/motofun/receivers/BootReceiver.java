/*
 * Broadcast receiver that passes the received intent's action to L.i with the "CarMan BLE" tag and
 * does nothing else.
 */
package net.fennora.motofun.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import net.fennora.carman.utils.L;

public class BootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        L.i("CarMan BLE", "BootReceiver onReceive()->>>" + intent.getAction());
    }
}
