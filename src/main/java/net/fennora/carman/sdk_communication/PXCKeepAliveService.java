/*
 * Foreground service whose binder turns each car-link event into a notification update: connect
 * and disconnect events add or remove a running state in SystemNotifyManager, and the builder it
 * returns is shown in the foreground. Content updates change only the text of the current builder.
 */
package net.fennora.carman.sdk_communication;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import net.fennora.carman.sdk.IPxcConnectServiceInterface;
import net.fennora.carman.utils.NotifyType;
import net.fennora.carman.utils.SystemNotifyManager;

/**
 * Keeps the app in the foreground while the car link or the screen projection runs: it shows the
 * app's notification (SystemNotifyManager builds its text from what runs) and drops it when
 * nothing runs any more.
 */
public class PXCKeepAliveService extends Service {
    /**
     * One id for every startForeground call, so each update replaces the shown notification rather
     * than adding another.
     */
    private static final int NOTIFICATION_ID = 10922;

    private final IPxcConnectServiceInterface.Stub binder = new IPxcConnectServiceInterface.Stub() {
        @Override
        public void onPXCConnect() {
            show(SystemNotifyManager.getInstance().createNotification(NotifyType.EC_RUNNING));
        }

        @Override
        public void onPXCDisconnect() {
            show(SystemNotifyManager.getInstance().removeNotification(NotifyType.EC_RUNNING));
        }

        @Override
        public void onProjectionConnected() {
            show(SystemNotifyManager.getInstance().createNotification(NotifyType.PROJECTION_RUNNING));
        }

        @Override
        public void onProjectionDisconnected() {
            show(SystemNotifyManager.getInstance().removeNotification(NotifyType.PROJECTION_RUNNING));
        }

        @Override
        public void onNotificationContent(String content) {
            NotificationCompat.Builder notification = SystemNotifyManager.getInstance().createNotification();
            // A null builder is skipped here, so a text update never drops the foreground state.
            if (notification != null) {
                show(notification.setContentText(content));
            }
        }
    };

    private void show(NotificationCompat.Builder notification) {
        // A null builder from SystemNotifyManager leaves the foreground and removes the
        // notification, since stopForeground is passed true.
        if (notification == null) {
            stopForeground(true);
        } else {
            startForeground(NOTIFICATION_ID, notification.build());
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
