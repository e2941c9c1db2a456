/*
 * Broadcast receiver that passes each received intent's action to L.i, tagged with this class's
 * simple name, and takes no other action.
 */
package net.fennora.motofun.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import net.fennora.carman.utils.L;

public class ScreenStateReceiver extends BroadcastReceiver{

    private static final String TAG = ScreenStateReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();
        L.i(TAG, "onReceive()->>>" + action);
    }
}
