package net.fennora.carman.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import androidx.core.app.NotificationManagerCompat;

/**
 * The app's access to the phone's notifications (messages shown on the car).
 */
public class SystemStatusMsgManager {
    private static final SystemStatusMsgManager sInstance = new SystemStatusMsgManager();

    public static SystemStatusMsgManager getInstance() {
        return sInstance;
    }

    /** The user let the app read notifications. */
    public boolean notificationListenerEnable(Context context) {
        return NotificationManagerCompat.getEnabledListenerPackages(context).contains(context.getPackageName());
    }

    /** Opens the system page where the user lets the app read notifications. */
    public void applyPermission(Activity activity) {
        try {
            activity.startActivity(new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS));
        } catch (ActivityNotFoundException e) {
            L.e("SystemStatusMsgManager", e);
        }
    }
}
