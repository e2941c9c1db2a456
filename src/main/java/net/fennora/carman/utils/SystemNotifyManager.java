/*
 * Tracks which NotifyType reasons are active and turns them into one notification text, which
 * NotificationCreator builds with a content intent opening the top Activity or the app's home
 * Activity. Separately, init() binds PXCKeepAliveService and keeps the binder as stub when it is
 * an IPxcConnectServiceInterface.Stub. The onEc… and onProjection… methods forward connection
 * events to that stub. A connect event that arrives before binding completes is held in
 * pendingEcConnect and delivered from onServiceConnected. Callers reach it through the lazily
 * created singleton from getInstance().
 */
package net.fennora.carman.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import net.fennora.carman.ActivityStackManager;
import net.fennora.carman.bridge.BuildConfigBridge;
import net.fennora.carman.common.base.AppContext;
import net.fennora.carman.sdk.IPxcConnectServiceInterface;
import net.fennora.carman.sdk_communication.PXCKeepAliveService;

public class SystemNotifyManager {
    @SuppressLint("StaticFieldLeak")
    private static SystemNotifyManager sInstance;

    /**
     * Set in onServiceConnected and cleared by onServiceDisconnected or a successful destroy();
     * onEcConnected checks it to decide whether to start binding.
     */
    private boolean serviceBind = false;
    /**
     * Set only when the returned binder is a Stub instance, which for AIDL means a local object in
     * this process. With any other binder it stays null and every forwarding method does nothing.
     */
    @Nullable
    private IPxcConnectServiceInterface.Stub stub;
    /** A connect event that arrived before the stub was available, passed on in onServiceConnected. */
    private boolean pendingEcConnect = false;
    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            L.d("SystemNotifyManager", "onServiceConnected()");
            serviceBind = true;
            if (service instanceof IPxcConnectServiceInterface.Stub) {
                stub = (IPxcConnectServiceInterface.Stub) service;
                // Delivers a connect event that onEcConnected recorded while stub was null. The
                // flag is cleared first so the event is delivered only once.
                if (pendingEcConnect) {
                    pendingEcConnect = false;
                    try {
                        stub.onPXCConnect();
                    } catch (Exception e) {
                        L.d("SystemNotifyManager", "onServiceConnected() e = " + e);
                    }
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            stub = null;
            serviceBind = false;
            L.d("SystemNotifyManager", "onServiceDisconnected()");
        }
    };

    /**
     * Guarded by synchronizing on the set itself. Because it is a HashSet, duplicates collapse,
     * and the order of phrases follows hashing rather than the order types were added.
     */
    @NonNull private final Set<NotifyType> mNotificationTypes = new HashSet<>();


    private SystemNotifyManager() {}

    @SuppressLint("QueryPermissionsNeeded")
    public static ComponentName getComponentName() {
        // Prefers the Activity the stack manager reports. Without one it resolves the home action
        // inside this package, which returns null if no Activity there handles it.
        Activity topActivity = ActivityStackManager.getInstance().getLastRemainActivity();
        L.d("SystemNotifyManager", "getComponentName() topActivity:" + topActivity);
        if (topActivity == null) {
            Context context = AppContext.getApplication();
            Intent intent = new Intent("net.fennora.carman.action.home");
            intent.setPackage(context.getPackageName());
            ComponentName componentName = intent.resolveActivity(context.getPackageManager());
            L.d("SystemNotifyManager", "componentName" + componentName);
            return componentName;
        }
        return topActivity.getComponentName();
    }

    /**
     * The method-level lock already ensures a single instance; the inner double-checked block runs
     * under it.
     */
    public static synchronized SystemNotifyManager getInstance() {
        if (sInstance == null) {
            synchronized (SystemNotifyManager.class) {
                if (sInstance == null) {
                    sInstance = new SystemNotifyManager();
                }
            }
        }
        return sInstance;
    }

    @NonNull
    private String getNotificationContent() {
        final StringBuilder sb = new StringBuilder();
        synchronized (mNotificationTypes) {
            // Example: two types whose strings are "X" and "Y" build "X，Y，". The trailing
            // full-width comma is one char, so deleting the last char leaves "X，Y".
            for (NotifyType type : mNotificationTypes) {
                sb.append(AppContext.getApplication().getString(type.stringRes()));
                sb.append("，"); //加中文的逗号
            }
        }

        if (sb.length() > 0) {
            sb.delete(sb.length() - 1, sb.length());
            return sb.toString();
        } else {
            // An empty set gives "", which createNotification treats as nothing to show.
            return "";
        }
    }

    private static PendingIntent getNotificationPendingIntent() {
        Intent notificationIntent = new Intent();
        ComponentName componentName = getComponentName();
        notificationIntent.setComponent(componentName);
        // NEW_TASK is required to start an Activity from a context that is not an Activity, as
        // happens when the PendingIntent fires.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        return PendingIntentUtil.getActivity(AppContext.getApplication(), 0, notificationIntent);
    }

    public static boolean isAndroid14() {
        boolean isAndroid14;
        if (Build.VERSION.SDK_INT >= 34) { // 34 = Build.VERSION_CODES.UPSIDE_DOWN_CAKE
            isAndroid14 = true;
        } else {
            isAndroid14 = false;
        }
        return isAndroid14;
    }

    public static int getNotificationId() {
        // Every notify call uses this fixed id, so each posted notification replaces the previous
        // one.
        return 555;
    }

    /**
     * Locks the instance while adding types and rebuilding; returns null when the resulting text
     * is empty.
     */
    public synchronized NotificationCompat.Builder addNotification(final NotifyType... type) {
        L.d("SystemNotifyManager", "addNotification() type: " + Arrays.toString(type));
        return createNotification(type);
    }

    /**
     * Only empties the type set and returns null; it neither cancels nor reposts a notification.
     */
    public NotificationCompat.Builder clearNotification() {
        L.d("SystemNotifyManager", "clearNotification() ");
        synchronized (mNotificationTypes) {
            mNotificationTypes.clear();
        }

        return null;
    }


    /**
     * Builds the location notification without reading the type set, giving it the same content
     * intent as the type-based notification.
     */
    public NotificationCompat.Builder createLocationNotification(String formatStr) {
        NotificationCompat.Builder mBuilder = NotificationCreator.createLocationNotification(formatStr);
        mBuilder.setContentIntent(getNotificationPendingIntent());
        return mBuilder;
    }

    @Nullable
    public NotificationCompat.Builder createNotification(final NotifyType... type) {
        // Null or empty varargs skip the add and just rebuild from the current set, which
        // removeNotification relies on.
        if (type != null && type.length > 0) {
            synchronized (mNotificationTypes) {
                mNotificationTypes.addAll(Arrays.asList(type));
            }
        }
        synchronized (mNotificationTypes) {
            L.d("SystemNotifyManager", "createNotification() mNotificationTypes: " + mNotificationTypes);
        }
        final String content = getNotificationContent();
        // Returns null instead of a builder when no type is active, so callers must check before
        // using the result.
        if (content.length() > 0) {
            return createNotification(content);
        }

        return null;
    }

    public void destroy() {
        // Unbinds only while bound. If unbindService throws, the error is logged and serviceBind
        // stays true.
        if (serviceBind) {
            try {
                AppContext.getApplication().unbindService(connection);
                serviceBind = false;
                L.d("SystemNotifyManager", "destroy() unbindService");
            } catch (Exception e) {
                L.d("SystemNotifyManager", "destroy() unbindService error");
            }
        }
    }

    public void init() {
        L.d("SystemNotifyManager", "init() isForeground = " + ActivityStackManager.getInstance().isAppStarted());
        Context context = AppContext.getApplication();
        try {
            // Binding starts only when the bridge runs this callback once the connect-device
            // permission is granted. Until onServiceConnected fires, stub stays null.
            BuildConfigBridge.getImpl().runOnConnectDevicePermissionGrant(
                    () -> {
                        Intent intent = new Intent(context, PXCKeepAliveService.class);
                        context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
                    });
        } catch (Exception e) {
            L.d("SystemNotifyManager", "init() error = " + e);
        }
    }

    public void notifyNotification(Notification notification) {
        Context context = AppContext.getApplication();
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            // Posts under getNotificationId(); the post is skipped if the system service is
            // unavailable.
            notificationManager.notify(getNotificationId(), notification);
        }
    }

    public void onEcConnected() {
        L.d("SystemNotifyManager", "onEcConnected()");
        try {
            // init() only starts binding, and stub is filled later by onServiceConnected. If stub
            // is null here, the connect event is kept and passed on in onServiceConnected.
            if (!serviceBind) {
                init();
            }
            if (stub != null) {
                stub.onPXCConnect();
            } else {
                pendingEcConnect = true;
            }
        } catch (Exception e) {
            L.d("SystemNotifyManager", "onEcConnected() stub is null");
        }
    }

    public void onEcDisconnected() {
        L.d("SystemNotifyManager", "onEcDisconnected()");
        // Drops a connect event still waiting for the binding, so a later onServiceConnected does
        // not report a connection that has already ended.
        pendingEcConnect = false;
        try {
            if (stub != null) {
                stub.onPXCDisconnect();
            }
        } catch (Exception e) {
            L.d("SystemNotifyManager", "onEcDisconnected() stub is null");
        }
    }

    public void onProjectionConnected() {
        try {
            L.d("SystemNotifyManager", "onProjectionConnected()");
            // Unlike onEcConnected, projection events are not queued; they are dropped if the
            // service is not bound yet.
            if (serviceBind) {
                if (stub != null) {
                    stub.onProjectionConnected();
                }
            }
        } catch (Exception e) {
            L.d("SystemNotifyManager", "onProjectionConnected() e = " + e);
        }
    }

    public void onProjectionDisconnected() {
        try {
            L.d("SystemNotifyManager", "onProjectionDisconnected()");
            if (serviceBind) {
                if (stub != null) {
                    stub.onProjectionDisconnected();
                }
            }
        } catch (Exception e) {
            L.d("SystemNotifyManager", "onProjectionDisconnected() e = " + e);
        }
    }

    public NotificationCompat.Builder removeNotification(final NotifyType... type) {
        L.d("SystemNotifyManager", "removeNotification() type: " + Arrays.toString(type));

        if (type != null && type.length > 0) {
            synchronized (mNotificationTypes) {
                for (NotifyType t : type) {
                    mNotificationTypes.remove(t);
                }
            }

        }

        // Rebuilds from the remaining types, so it returns null once the last type is removed.
        return createNotification();
    }

    public void setNotificationContent(String content) {
        try {
            // Content sent before the stub exists is dropped; nothing keeps it for later.
            if (stub != null) {
                stub.onNotificationContent(content);
            }
        } catch (Exception e) {
            L.d("SystemNotifyManager", "e = " + e);
        }
    }

    private NotificationCompat.Builder createNotification(String formatStr) {
        // The content intent is computed on each call, so it targets whichever Activity is on top
        // when the builder is made.
        NotificationCompat.Builder mBuilder = NotificationCreator.createFennoraNotification(formatStr);
        mBuilder.setContentIntent(getNotificationPendingIntent());
        return mBuilder;
    }
}
