/*
 * Builds one ongoing foreground notification whose text lists the labels of every NotificationType
 * added so far. Types are collected in a set, so adding the same type twice has no effect.
 * switchForeground adds a type, rebuilds the notification, and starts the given service in the
 * foreground with fixed id 555. Repeated calls therefore replace the same notification rather than
 * posting new ones.
 */
package app.common;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import java.util.HashSet;
import java.util.Set;

import net.fennora.carman.common.base.AppContext;
import net.fennora.carman.theme.dark.R;
import net.fennora.carman.utils.L;
import net.fennora.carman.utils.PendingIntentUtil;

public class SystemNotifyManager2 {

    private static SystemNotifyManager2 instance;

    private final String channelId;

    private final Set notifyTypes = new HashSet();

    private Service service;

    private SystemNotifyManager2() {
        this.channelId = "channel_system";
    }

    private Notification createNotification(String content) {
        L.d("SystemNotifyManager", "createNotification()  content == " + content);
        final Context app = AppContext.getApplication();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            com.google.android.exoplayer2.util.i_2.a();
            // On Android O and later the channel has to exist before posting. It is created with
            // no importance, no lights, no vibration and no sound.
            final NotificationChannel channel = new com.blankj.utilcode.util.NotificationUtils.ChannelConfig(this.channelId, "系统通知", NotificationManager.IMPORTANCE_NONE).getNotificationChannel();
            channel.enableLights(false);
            channel.setLightColor(0);
            channel.setShowBadge(true);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            channel.enableVibration(false);
            channel.setSound(null, null);
            channel.setVibrationPattern(new long[]{0L});
            ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(channel);
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(app, this.channelId);
        builder.setAutoCancel(false);
        builder.setContentText(content);
        builder.setWhen(System.currentTimeMillis());
        builder.setSmallIcon(R.drawable.icon);
        builder.setLargeIcon(BitmapFactory.decodeResource(app.getResources(), R.drawable.icon));
        builder.setOngoing(true);
        // Tapping the notification opens the home component that ForegroundApp reports, in a new
        // or reset task.
        builder.setContentIntent(createContentPendingIntent(app));
        return builder.build();
    }

    public static synchronized SystemNotifyManager2 getInstance() {
        synchronized (SystemNotifyManager2.class) {
            if (instance == null) {
                instance = new SystemNotifyManager2();
            }
            return instance;
        }
    }

    /**
     * Joins the string resources of all collected types with commas and then drops the trailing
     * comma, so labels "A" and "B" give "A,B". The order follows HashSet iteration, which is not
     * defined. It returns "" when the set is empty.
     */
    private String buildNotifyText() {
        StringBuilder sb = new StringBuilder();
        for (NotificationType notificationType : (Set<NotificationType>) this.notifyTypes) {
            sb.append(AppContext.getApplication().getString(notificationType.getStringRes()));
            sb.append(",");
        }
        if (sb.length() > 0) {
            sb.delete(sb.length() - 1, sb.length());
            return sb.toString();
        }
        return "";
    }

    private static PendingIntent createContentPendingIntent(Context context) {
        final Intent intent = new Intent();
        intent.setComponent(ForegroundApp.getHomeComponent(context));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        return PendingIntentUtil.getActivity(context, 0, intent, 0);
    }

    public synchronized void switchForeground(Service service, NotificationType fromType) {
        L.d("SystemNotifyManager", "switchNotification() type: " + fromType + " service: " + service);
        final Notification addNotifyType = addNotifyType(fromType);
        if (addNotifyType != null) {
            service.startForeground(555, addNotifyType);
            this.service = service;
        }
    }

    /**
     * Returns null only when the joined text is empty. switchForeground then skips startForeground
     * and keeps the previous service.
     */
    public Notification addNotifyType(NotificationType fromType) {
        L.d("SystemNotifyManager", "switchNotification() type: " + fromType);
        this.notifyTypes.add(fromType);
        final String buildNotifyText = buildNotifyText();
        if (buildNotifyText.length() > 0) {
            return createNotification(buildNotifyText);
        }
        return null;
    }
}
