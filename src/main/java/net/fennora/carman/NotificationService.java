/*
 * The system calls onNotificationPosted for each notification posted on the phone. It drops those
 * that cannot be shown, looks up the posting app's display name, and hands the app, title and text
 * to HudBleManager.
 */
package net.fennora.carman;

import android.app.Notification;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import net.fennora.carman.utils.L;

/**
 * Reads the phone's notifications (when the user allows it) and shows each new one on the HUD:
 * app, title and text.
 */
public class NotificationService extends NotificationListenerService {
    private static final String TAG = "NotificationService";

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        // Skips ongoing notifications and the app's own notifications.
        if (sbn == null || sbn.isOngoing() || getPackageName().equals(sbn.getPackageName())) {
            return;
        }
        Bundle extras = sbn.getNotification().extras;
        CharSequence title = extras.getCharSequence(Notification.EXTRA_TITLE);
        CharSequence text = extras.getCharSequence(Notification.EXTRA_TEXT);
        // At least one of title and text is needed. A missing one is sent as "".
        if (title == null && text == null) {
            return;
        }
        String label;
        try {
            PackageManager pm = getPackageManager();
            label = pm.getApplicationLabel(pm.getApplicationInfo(sbn.getPackageName(), 0)).toString();
        } catch (PackageManager.NameNotFoundException e) {
            // If the package cannot be looked up, its package name is shown in place of the app's
            // name.
            label = sbn.getPackageName();
        }
        L.d(TAG, "posted: " + sbn.getPackageName());
        HudBleManager.getInstance().sendAppMessage(sbn.getPackageName(), label,
                title == null ? "" : title.toString(), text == null ? "" : text.toString());
    }
}
