/*
 * Builds ongoing, non-dismissable notification builders on one of two silent channels, creating
 * that channel first on Android 8.0 and later. The caller sets anything else on the builder and
 * posts it.
 */
package net.fennora.carman.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import net.fennora.carman.common.R;
import net.fennora.carman.common.base.AppContext;

/**
 * Builds the app's ongoing notifications (what runs: the car link, the projection) and the
 * location one, each on its own silent channel.
 */
public class NotificationCreator {

    public static NotificationCompat.Builder createFennoraNotification(String content) {
        return create("channel_system", content);
    }

    public static NotificationCompat.Builder createLocationNotification(String content) {
        return create("channel_location", content);
    }

    private static NotificationCompat.Builder create(String channelId, String content) {
        Context context = AppContext.getApplication();
        // Notification channels exist from API 26. Creating one on every call is allowed, because
        // the system keeps the settings of a channel that already exists.
        if (Build.VERSION.SDK_INT >= 26) {
            // The channel id also serves as its visible name. Low importance means the
            // notification makes no sound.
            NotificationChannel channel = new NotificationChannel(channelId, channelId, NotificationManager.IMPORTANCE_LOW);
            channel.setSound(null, null);
            channel.enableVibration(false);
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(channel);
        }
        // Marked ongoing and not auto-cancelled, so the notification stays until the app removes
        // it.
        return new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.drawable.icon)
                .setContentText(content)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(false)
                .setOngoing(true);
    }
}
