/*
 * Keeps the app's process in the foreground while connection or screen-capture states are active,
 * and creates, stores and tears down the MediaProjection used for mirroring. The static request
 * methods ask the user for capture permission, then send the result back into the service as a
 * MEDIA_PROJECTION_RESULT intent through startMirrorService. onStartCommand hands each intent to
 * handleCommand, which updates the foreground notification and builds the projection. The pending
 * request callbacks and lastAction are static, so they are shared by the static entry points and
 * the running service instance. Stops come from the keeper's stop callback, the visibility checker
 * or direct calls to stopMediaProjection, and the reason code passed decides how much connection
 * state is also cleaned up.
 */
package net.fennora.carman;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;

import androidx.activity.result.ActivityResult;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.fragment.app.FragmentActivity;

import java.util.Set;

import app.orientation.OrientationHandle;
import net.fennora.carman.common.R;
import net.fennora.carman.common.base.AppContext;
import net.fennora.carman.common.base.MediaProjectImageListener;
import net.fennora.carman.common.base.MediaProjectService;
import net.fennora.carman.common.base.MediaProjectionCallback;
import net.fennora.carman.common.base.MediaProjectionKeeper;
import net.fennora.carman.common.base.MirrorImageChecker;
import net.fennora.carman.common.base.PresentationImageAvailableListener;
import net.fennora.carman.common.base.SplitMirrorManager;
import net.fennora.carman.common.base.mirror.ToastUtil;
import net.fennora.carman.ec.ProjectionPermissionHelper;
import net.fennora.carman.ec.ProjectionPermissionRequest;
import net.fennora.carman.sdk_communication.C2P.ECP_C2P_CLIENT_INFO;
import net.fennora.carman.sdk_communication.CarConnection;
import net.fennora.carman.sdk_communication.OverlayController;
import net.fennora.carman.sdk_communication.PxcManager;
import net.fennora.carman.utils.L;
import net.fennora.carman.utils.NotifyType;
import net.fennora.carman.utils.SystemNotifyManager;

/**
 * The instance side handles intents and image-visibility changes, while most entry points are
 * static so callers can use them without holding a service reference.
 */
public class TrueMirrorService extends Service implements MirrorImageChecker.VisibilityCallback {
    private static final String TAG = "TrueMirrorService";
    /**
     * Holds the last action that passed the filter in startMirrorService, starting empty. After
     * WHEN_EC_DISCONNECTED has passed, only connect actions and projection results are let through
     * until one of them resets it.
     */
    private static String lastAction = "";


    /**
     * Only logs the orientation on each configuration change. It is registered in onCreate and
     * unregistered in onDestroy.
     */
    public final BroadcastReceiver configReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            L.e(TAG, "orientation changed:" + getResources().getConfiguration().orientation);
        }
    };

    /**
     * Synchronized so intents handled on different threads cannot interleave their notification
     * changes. A null action is logged and ignored, and an unknown action matches no case and does
     * nothing.
     */
    private synchronized void handleCommand(@NonNull Intent intent) {
        String action = intent.getAction();
        if (action == null) {
            L.e(TAG, "handleCommand() action is null");
            return;
        }
        switch (action) {
            case "net.fennora.carma.action.WHEN_EC_CONNECTED":
                showNotification(NotifyType.EC_RUNNING);
                break;
            case "net.fennora.carma.action.WHEN_EC_DISCONNECTED":
                // Passes a null type, which clears every notification rather than one type, so
                // this usually ends in stopSelf.
                stopForegroundNotification();
                break;
            case "net.fennora.carma.action.WHEN_PROJECTION_CONNECTED":
                showNotification(NotifyType.PROJECTION_RUNNING);
                break;
            case "net.fennora.carma.action.WHEN_PROJECTION_DISCONNECTED":
                removeNotification(NotifyType.PROJECTION_RUNNING);
                break;
            case "net.fennora.carma.action.MEDIA_PROJECTION_RESULT":
                // The foreground notification is posted before the projection is created, so the
                // capture is made while the service is already in the foreground.
                showNotification(NotifyType.TRUE_MIRROR_SERVICE_RUNNING);
                handleMediaProjectionResult(intent);
                break;
            case "net.fennora.carma.action.MEDIA_PROJECTION_RESET":
                removeNotification(NotifyType.TRUE_MIRROR_SERVICE_RUNNING);
                break;
        }
    }

    /**
     * Every call reuses id 555, so the single foreground notification is replaced with whatever
     * the manager's builder now shows. A null builder leaves the foreground state unchanged.
     */
    private void showNotification(NotifyType type) {
        NotificationCompat.Builder builder = SystemNotifyManager.getInstance().addNotification(type);
        L.d(TAG, "addNotification() type:" + type);
        if (builder != null) {
            Notification notificationBuild = builder.build();
            startForeground(555, notificationBuild);
            L.d(TAG, "addNotification() startForeground() notificationBuild:" + notificationBuild);
        }
    }

    private void stopForegroundNotification() {
        removeNotification(null);
    }

    /**
     * A null type clears all notifications, and any other type removes just that one. If the
     * manager still returns a builder, other notifications remain and are reposted under id 555.
     * Only when nothing is left does the service leave the foreground and stop itself.
     */
    private void removeNotification(NotifyType type) {
        NotificationCompat.Builder builder;
        if (type == null) {
            builder = SystemNotifyManager.getInstance().clearNotification();
        } else {
            builder = SystemNotifyManager.getInstance().removeNotification(type);
        }
        L.d(TAG, "removeNotification() type:" + type);
        if (builder != null) {
            Notification notificationBuild = builder.build();
            startForeground(555, notificationBuild);
            L.d(TAG, "removeNotification() startForeground() notificationBuild:" + notificationBuild);
            return;
        }
        stopForeground(true);
        L.d(TAG, "removeNotification() stopSelf");
        stopSelf();
    }

    /**
     * A new projection is built only when MediaProjectService reports none active. Otherwise
     * mediaProjection stays null, and the pending callbacks are still answered, with null and the
     * delivered result code.
     */
    private void handleMediaProjectionResult(@NonNull Intent intent) {
        MediaProjection mediaProjection = null;
        int resultCode = intent.getIntExtra("code", -1);
        Intent data = intent.getParcelableExtra("data");
        if (!MediaProjectService.getInstance().isProjectionActive(this)) {
            // REASON_RELEASE_OLD drops any stored projection without calling resetMediaProjection,
            // which would stop this service while it is handling the command.
            stopMediaProjection(REASON_RELEASE_OLD);
            mediaProjection = createMediaProjection(resultCode, data);

            L.d(TAG, "handleCommand: MEDIA_PROJECTION_RESULT: mediaProjection=" + mediaProjection);

            // A null projection means permission was refused or creation failed. The user is told
            // only while the client is connected, with a restart hint when the client info asks
            // for one.
            if (mediaProjection == null) {
                if (sdkClient.isConnected()) {
                    ECP_C2P_CLIENT_INFO clientInfo = sdkClient.getClientInfo();
                    if (clientInfo != null && clientInfo.isRestartRequired()) {
                        ToastUtil.showToastRes(R.string.reject_mirror_permission_hint_and_restart);
                    } else {
                        ToastUtil.showToastRes(R.string.reject_mirror_permission_hint);
                    }
                }
            } else {
                // Once stored in the keeper, later requestMediaProjection calls get this
                // projection back at once without a permission prompt.
                MediaProjectionKeeper.getInstance().setMediaProjection(mediaProjection);
            }
        }

        L.d(TAG, "topActivity:" + ActivityStackManager.getInstance().getLastRemainActivity() + "， onRequestMediaProjectionCallback:" + projectionCallback + ", onRequestMediaProjectionCallbackBySelf = " + selfProjectionCallback + ", mediaProjection = " + mediaProjection);

        // Each pending callback is notified once and then cleared. Clearing it reopens the request
        // gate in requestMediaProjection or requestMediaProjectionBySelf.
        if (projectionCallback != null) {
            projectionCallback.onResult(mediaProjection, resultCode);
            projectionCallback = null;
        }

        if (selfProjectionCallback != null) {
            selfProjectionCallback.onResult(mediaProjection, resultCode);
            selfProjectionCallback = null;
        }
    }

    /**
     * Yields null when the system service is unavailable or no data intent was delivered. Any
     * throwable from getMediaProjection is logged and also turned into null, so callers only have
     * to check for null.
     */
    @SuppressLint("Recycle")
    private MediaProjection createMediaProjection(int resultCode, Intent data) {
        MediaProjectionManager mediaProjectionManager = (MediaProjectionManager) getApplicationContext().getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        if (mediaProjectionManager != null && data != null) {
            try {
                return mediaProjectionManager.getMediaProjection(resultCode, data);
            } catch (Throwable throwable) {
                L.e(TAG, throwable);
            }
        }
        return null;
    }

    /**
     * One pending slot per request path. A non-null value marks a request in flight. Both slots
     * can be set at once, and a single result answers both with the same projection.
     */
    private static MediaProjectionCallback projectionCallback;
    private static MediaProjectionCallback selfProjectionCallback;

    /**
     * 请求获取屏幕共享权限
     */
    public static void requestMediaProjection(final FragmentActivity activity,
                                              final MediaProjectionCallback callback) {
        // A stored projection is returned synchronously with RESULT_OK. With a null callback this
        // shortcut is skipped and a new permission request is made.
        L.d(TAG, "requestMediaProjection() activity:" + activity + ", callback:" + callback);
        MediaProjection mediaProjection = MediaProjectionKeeper.getInstance().getMediaProjection();
        if (mediaProjection != null && callback != null) {
            callback.onResult(mediaProjection, Activity.RESULT_OK);
            return;
        }
        // While a request is pending, a second caller returns here and its callback is never
        // invoked.
        if (projectionCallback != null) return;
        projectionCallback = callback;
        AppStackChecker.release();

        ProjectionPermissionHelper projectionPermissionHelper = new ProjectionPermissionHelper(activity);
        // The granted result is not used directly. It is wrapped in an intent and handled by the
        // service, so the projection is created in handleCommand after the foreground notification
        // is shown.
        projectionPermissionHelper.requestMediaProjectionPermission(new ProjectionPermissionHelper.MediaProjectionCallback() {
            @Override
            public void onResult(int resultCode, Intent data) {
                L.d(TAG, "onResult resultCode = " + resultCode);
                try {
                    Intent intent = new Intent("net.fennora.carma.action.MEDIA_PROJECTION_RESULT");
                    intent.putExtra("code", resultCode);
                    intent.putExtra("data", data);
                    // MEDIA_PROJECTION_RESULT is always allowed through the lastAction filter in
                    // startMirrorService.
                    startMirrorService(AppContext.getApplication(), intent);
                } catch (Throwable throwable) {
                    L.e(TAG, throwable);
                }
            }

            @Override
            public void onError(String message) {
                L.d(TAG, "onError message = " + message);
                // The slot is cleared first so a new request can start even from inside the
                // callback. The callback then gets onReset and a null result with code 0, the
                // value of RESULT_CANCELED.
                projectionCallback = null;
                if (callback != null) {
                    callback.onReset();
                    callback.onResult(null, 0);
                }
            }
        });
    }

    /**
     * 由自身处理投屏权限，此投屏权限只针对自身使用
     */
    public static void requestMediaProjectionBySelf(final Activity activity, final MediaProjectionCallback callback) {
        // Works like requestMediaProjection but uses its own pending slot and
        // ProjectionPermissionRequest. On error it skips onReset and reports only the null result.
        L.d(TAG, "requestMediaProjectionBySelf() activity:" + activity + ", callback:" + callback + ",onRequestMediaProjectionCallbackBySelf = " + selfProjectionCallback);
        MediaProjection mediaProjection = MediaProjectionKeeper.getInstance().getMediaProjection();
        if (mediaProjection != null && callback != null) {
            callback.onResult(mediaProjection, Activity.RESULT_OK);
            return;
        }
        if (selfProjectionCallback != null) return;
        // Recorded before the prompt so handleMediaProjectionResult can find and clear it when the
        // result intent arrives.
        selfProjectionCallback = callback;
        AppStackChecker.release();

        ProjectionPermissionRequest.requestProjectionPermission(activity, new ProjectionPermissionHelper.MediaProjectionCallback() {
            @Override
            public void onResult(int resultCode, Intent data) {
                L.d(TAG, "onResult resultCode = " + resultCode);
                try {
                    Intent intent = new Intent("net.fennora.carma.action.MEDIA_PROJECTION_RESULT");
                    intent.putExtra("code", resultCode);
                    intent.putExtra("data", data);
                    startMirrorService(AppContext.getApplication(), intent);
                } catch (Throwable throwable) {
                    L.e(TAG, throwable);
                }
            }

            @Override
            public void onError(String message) {
                L.d(TAG, "onError message = " + message);
                selfProjectionCallback = null;
                if (callback != null) {
                    callback.onResult(null, 0);
                }
            }
        });
    }


    /**
     * 移除投屏通知并停止服务
     * 要和stopMediaProjection区分
     */
    public static void resetMediaProjection(Context context) {
        // Being static, there is no service instance to call startForeground on, so any remaining
        // notifications are reposted through notifyNotification. The service is then stopped
        // whether or not notifications remain.
        L.d(TAG, "resetMediaProjection()");
        SystemNotifyManager notifyManager = SystemNotifyManager.getInstance();
        NotificationCompat.Builder builder = notifyManager.removeNotification(NotifyType.PROJECTION_RUNNING);
        if (builder != null) {
            notifyManager.notifyNotification(builder.build());
        }
        stopMirrorService(AppContext.getApplication());
    }

    /**
     * Exceptions from starting the service are logged and swallowed, so callers see no failure.
     */
    private static void startMirrorService(Context context, Intent intent) {
        try {
            String action = intent.getAction();
            L.d(TAG, "start() curAction:" + lastAction + ", action:" + action);
            // For example, after WHEN_EC_DISCONNECTED has passed, WHEN_PROJECTION_DISCONNECTED is
            // dropped here and lastAction keeps its value, while WHEN_EC_CONNECTED passes and
            // replaces it. An intent with a null action is never dropped.
            if ("net.fennora.carma.action.WHEN_EC_DISCONNECTED".equals(lastAction) && action != null && !action.equals("net.fennora.carma.action.WHEN_EC_CONNECTED") && !action.equals("net.fennora.carma.action.WHEN_PROJECTION_CONNECTED") && !action.equals("net.fennora.carma.action.MEDIA_PROJECTION_RESULT")) {
                return;
            }
            lastAction = intent.getAction();
            intent.setClass(context, TrueMirrorService.class);
            // From O on, a service started this way must call startForeground soon after starting.
            // The showNotification branches in handleCommand do this.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                L.d(TAG, "startForegroundService() intent:" + intent);
                context.startForegroundService(intent);
            } else {
                L.d(TAG, "startService() intent:" + intent);
                context.startService(intent);
            }
        } catch (Exception e) {
            L.e(TAG, e);
        }
    }

    /**
     * Only a RESULT_OK result is forwarded, and the service is started from the main thread. A
     * null or cancelled result produces no intent here.
     */
    public static void handleActivityResult(@Nullable ActivityResult result) {
        if (result != null && result.getResultCode() == Activity.RESULT_OK) {
            ThreadUtils.runOnMainThread(() -> {
                Intent intent = new Intent("net.fennora.carma.action.MEDIA_PROJECTION_RESULT");
                intent.putExtra("code", result.getResultCode());
                intent.putExtra("data", result.getData());
                startMirrorService(AppContext.getApplication(), intent);
            });
        }
    }

    /**
     * Stopping leads to onDestroy, which removes the listeners and the receiver that onCreate
     * registered.
     */
    public static void stopMirrorService(Context context) {
        L.d(TAG, "stop()");
        Intent intent = new Intent();
        intent.setClass(context, TrueMirrorService.class);
        context.stopService(intent);
    }

    /**
     * These values are used for logging and branching. Only the two stop reasons trigger the
     * connection handling in stopMediaProjection.
     */
    private static final int REASON_CALLBACK_ON_STOP = 10;  // 未经请求的中断
    private static final int REASON_CALLBACK_ON_STOP_BY_HAND = 17;  // 经请求的中断
    /**
     * The only reason that skips resetMediaProjection in stopMediaProjection. It is used when an
     * old projection is replaced inside the running service.
     */
    private static final int REASON_RELEASE_OLD = 11;
    private static final int REASON_PXC_DISCONNECT = 12;
    private static final int REASON_PROJECTION_DISCONNECT = 13;
    private static final int REASON_PROJECTION_INVALID = 14;
    private static final int REASON_PROJECTION_TYPE_CHANGED = 15;
    private static final int REASON_SPLIT_MIRROR_TYPE_CHANGED = 16;

    /**
     * Turns a reason code into a label for the log. Any value outside the constants gives
     * "UNKNOWN".
     */
    private static String reasonName(int reason) {
        switch (reason) {
            case REASON_RELEASE_OLD:
                return "REASON_RELEASE_OLD";
            case REASON_PXC_DISCONNECT:
                return "REASON_PXC_DISCONNECT";
            case REASON_PROJECTION_DISCONNECT:
                return "REASON_PROJECTION_DISCONNECT";
            case REASON_PROJECTION_INVALID:
                return "REASON_PROJECTION_INVALID";
            case REASON_PROJECTION_TYPE_CHANGED:
                return "REASON_PROJECTION_TYPE_CHANGED";
            case REASON_SPLIT_MIRROR_TYPE_CHANGED:
                return "REASON_SPLIT_MIRROR_TYPE_CHANGED";
            case REASON_CALLBACK_ON_STOP:
                return "REASON_CALLBACK_ON_STOP";
            case REASON_CALLBACK_ON_STOP_BY_HAND:
                return "REASON_CALLBACK_ON_STOP_BY_HAND";
        }
        return "UNKNOWN";
    }

    /**
     * Does nothing when the keeper holds no projection, so repeated calls after the first have no
     * effect. The keeper's callback is unregistered before stop(), and the keeper is cleared only
     * afterwards.
     */
    public static void stopMediaProjection(int reason) {
        MediaProjection projection = MediaProjectionKeeper.getInstance().getMediaProjection();
        if (projection != null) {
            MediaProjectService.getInstance().setEnableAOAHid(true);
            Application application = AppContext.getApplication();
            MediaProjectionKeeper.getInstance().unregisterCallback();
            projection.stop();
            L.d(TAG, "stopMediaProjection() reason:" + reasonName(reason));
            MediaProjectionKeeper.getInstance().setMediaProjection(null);
            // Every other reason also removes the projection notification and stops this service
            // through resetMediaProjection.
            if (reason != REASON_RELEASE_OLD) {
                resetMediaProjection(application);
            }
            MirrorCoverImageManager.getInstance().scheduleStopOverlay();

            // 仅在投屏被中断时处理连接状态
            if (reason == REASON_CALLBACK_ON_STOP || REASON_CALLBACK_ON_STOP_BY_HAND == reason) {
                if (MediaProjectService.getInstance().isPresentationEnabled()) {
                    PresentationImageAvailableListener.getInstance(0).releaseAll(true, false);
                }
                MediaProjectImageListener.getInstance(0).stopMirror(true);

                CarConnection sdkClient = PxcManager.getInstance(AppContext.getApplication()).getCarConnector();
                // The legacy link counts only when it is connected and legacy mirroring is
                // enabled.
                boolean isLegacyConnected = PxcManager.getInstance(AppContext.getApplication()).getLegacyConnector().isConnected() && MediaProjectService.getInstance().isLegacyMirrorEnabled();
                boolean pxcConnected = sdkClient.isConnected();
                boolean isDataReceiving = MediaProjectService.isCurrentDisplayDataReceiving();
                boolean supportSplitMirror = SplitMirrorManager.getInstance().isSplitMirrorSupported();
                L.d(TAG, "stopMediaProjection() pxcConnected:" + pxcConnected
                        + ", isDataReceiving:" + isDataReceiving + ", supportSplitMirror:" + supportSplitMirror);

                if (pxcConnected || isLegacyConnected) {
                    if (supportSplitMirror) {
                        // With split mirroring, an orientation value of 100 is switched to 200 and
                        // the method returns. Any other value leaves the connection as it is.
                        if (OrientationHandle.getOrientation() == 100) {
                            OrientationHandle.setOrientation(200, AppContext.getApplication());
                            return;
                        }
                    } else {
                        // Without split mirroring, mirroring is turned off, the overlay is
                        // stopped, and the client is released if it is in a playback session or
                        // connected.
                        MediaProjectService.getInstance().setMirror(false);
                        OverlayController.getInstance().stopOverlay(Integer.MAX_VALUE);
                        MirrorCoverImageManager.getInstance().scheduleStopOverlay();
                        if (sdkClient.isPlaybackSession() || sdkClient.isConnected()) {
                            sdkClient.release();
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onVisibilityChanged(boolean curIsVisible) {
        if (!SplitMirrorManager.getInstance().isSplitMirrorSupported()) {
            L.d(TAG, "not support split mirror,skip overlay mirror fail bitmap");
            return;
        }
        L.d(TAG, "onImageVisibleStateChanged() isVisible:" + curIsVisible);
        if (MediaProjectService.isCurrentDisplayDataReceiving()) {
            if (curIsVisible) {
                // 移除图像
                MirrorCoverImageManager.getInstance().scheduleStopOverlay();
                MediaProjectService.getInstance().setEnableAOAHid(true);
            } else {
                // 画失败的图像
                MirrorCoverImageManager.getInstance().scheduleFailCover();
                MediaProjectService.getInstance().setEnableAOAHid(false);
            }
        } else {
            MediaProjectService.getInstance().setEnableAOAHid(true);
            if (!curIsVisible) {
                stopMediaProjection(REASON_CALLBACK_ON_STOP_BY_HAND);
                MirrorCoverImageManager.getInstance().scheduleStopOverlay();
                MediaProjectService.getInstance().refreshMirror();
            }
        }
    }

    /**
     * Static, so it holds no reference to the service. The keeper's stop notification becomes
     * stopMediaProjection with REASON_CALLBACK_ON_STOP, and state changes are ignored.
     */
    private static class ProjectionCallback implements MediaProjectionKeeper.CaptureListener {

        @Override
        public void onStop2() {
            L.ps(TAG, "MediaProjection.Callback onStop()");
            stopMediaProjection(REASON_CALLBACK_ON_STOP);
        }

        @Override
        public void onStateChanged(boolean active) {
        }
    }

    /**
     * Read in handleMediaProjectionResult to decide whether a refusal toast is shown.
     */
    private final CarConnection sdkClient = PxcManager.getInstance(this).getCarConnector();
    /**
     * Kept in a field so the same instance added in onCreate is removed in onDestroy.
     */
    private final ProjectionCallback projectionListener = new ProjectionCallback();

    @Override
    public void onCreate() {
        super.onCreate();
        L.d(TAG, "onCreate()");
        registerConfigReceiver();
        // 监听视频回传的状态，如果失败的话需要释放MediaProjection
        MirrorImageChecker.getInstance().addVisibilityCallback(this);
        // From here on, a projection stop reported by the keeper ends in stopMediaProjection.
        MediaProjectionKeeper.getInstance().addListener(projectionListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        L.d(TAG, "onDestroy()");
        // Undoes each registration made in onCreate, then leaves the foreground.
        MirrorImageChecker.getInstance().removeVisibilityCallback(this);
        MediaProjectionKeeper.getInstance().removeListener(projectionListener);
        unregisterConfigReceiver();
        stopForeground(true);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The default return from super lets the system restart the service, and a restart can
        // deliver a null intent. That case is skipped, so no notification change is made.
        if (intent != null) {
            L.d(TAG, "onStartCommand() action: " + intent.getAction());
            Bundle extras = intent.getExtras();
            if (extras != null) {
                Set<String> keys = extras.keySet();
                if (keys != null && !keys.isEmpty()) {
                    for (String key : keys) {
                        L.d(TAG, key + "=" + extras.get(key));
                    }
                }
            }
            handleCommand(intent);
        }
        return super.onStartCommand(intent, flags, startId);
    }



    /**
     * The registerReceiver overload that takes flags is used from O on, and the two-argument form
     * is used below that.
     */
    public void registerConfigReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_CONFIGURATION_CHANGED);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            registerReceiver(configReceiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            registerReceiver(configReceiver, filter);
        }
    }

    public void unregisterConfigReceiver() {
        try {
            // unregisterReceiver throws if the receiver is not registered, so a second call is
            // logged instead of crashing.
            unregisterReceiver(configReceiver);
        } catch (Exception e) {
            L.e(TAG, e);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
