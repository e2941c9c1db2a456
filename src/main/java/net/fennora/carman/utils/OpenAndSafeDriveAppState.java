/*
 * Decides when an app-opening action may run while the phone is linked to a car, and shows a
 * safe-drive dialog and a permission check before the caller's "sure" action. The projection mode
 * (isLhuMode), the car connection and whether the EC side is in front decide the path. A task
 * either runs at once or waits in one of two queues on this singleton. Each queue is locked by
 * synchronizing on the list itself, and ThreadUtils posts delayed Runnable instances that later
 * run the first waiting task or drop the queue. A separate path asks for the draw-overlay
 * permission before a landscape change. It keeps the callbacks in RequestPermission and resumes
 * them from onActivityStart or onActivityResult.
 */
package net.fennora.carman.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.IntDef;
import androidx.annotation.Nullable;

import app.navi.ui.KeyClickHandler;

import app.orientation.OrientationHandle;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

import net.fennora.carman.ActivityStackManager;
import net.fennora.carman.ThreadUtils;
import net.fennora.carman.common.R;
import net.fennora.carman.common.base.AppContext;
import net.fennora.carman.common.base.BaseActivity;
import net.fennora.carman.common.base.MediaProjectService;
import net.fennora.carman.common.base.mirror.MirrorLayerFactory;
import net.fennora.carman.common.base.mirror.ToastUtil;
import net.fennora.carman.common.bluetoothpair.BluetoothPairManager;
import net.fennora.carman.common.view.MirrorSafeDriveDialog;
import net.fennora.carman.sdk_communication.BaseConnection;
import net.fennora.carman.sdk_communication.CarConnection;
import net.fennora.carman.sdk_communication.PxcManager;

import org.jetbrains.annotations.NotNull;

public class OpenAndSafeDriveAppState implements BluetoothPairManager.BluetoothStateListener {

    /**
     * Stored in RequestPermission.openAppSource by changeLandscape. It is 0, outside the
     * OpenAction values 1 to 8, so it never matches OPEN_APP_FROM_COVER_CLICK in showOverLay.
     */
    public static final int CHANGE_LANDSCAPE = 0;

    /**
     * Delays passed to ThreadUtils.executeDelayed: the longer one is how long a queued task may
     * wait before DelayClear drops it, the shorter one is the wait before DelayRunnable or
     * DelayDisConnectRunnable tries to run it.
     */
    public static final int CLEAR_RUNNABLE_TIME_WHEN_SWITCH_EC = 10000;
    public static final int RUNNABLE_TIME_WHEN_SWITCH_EC = 2000;

    private static final String TAG = "OpenAndSafeDriveAppState";

    /**
     * Sources passed to openSafe as openSource; in this class only COVER_CLICK (phone-side dialog)
     * and MANAGE_APP (no permission check) change the path taken.
     */
    public static final int OPEN_APP_FROM_HOME_CLICK = 1;
    public static final int OPEN_APP_FROM_OPEN_VOICE = 2;
    public static final int OPEN_APP_FROM_MAP_NAVI_CLICK = 3;
    public static final int OPEN_APP_FROM_NAVI_NAVI_VOCE = 4;
    public static final int OPEN_APP_FROM_WRC_CLICK = 5;
    public static final int OPEN_APP_FROM_COVER_CLICK = 6;
    public static final int OPEN_APP_FROM_MANAGE_APP = 7;
    public static final int OPEN_APP_FROM_HOME_EC_MIRROR = 8;

    private static final int OPEN_APP_STATE_NONE = 0;
    private static final int OPEN_APP_SHOW_SAFE_DRIVE = 1;
    private static final int OPEN_APP_SHOW_OVERLAY = 2;
    private static final int OPEN_APP_SHOW_REQUEST_SCREEN = 3;

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({OPEN_APP_STATE_NONE, OPEN_APP_SHOW_SAFE_DRIVE, OPEN_APP_SHOW_OVERLAY, OPEN_APP_SHOW_REQUEST_SCREEN})
    public @interface OpenAppState {
    }

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({OPEN_APP_FROM_HOME_CLICK, OPEN_APP_FROM_OPEN_VOICE, OPEN_APP_FROM_MAP_NAVI_CLICK, OPEN_APP_FROM_NAVI_NAVI_VOCE,
                    OPEN_APP_FROM_WRC_CLICK, OPEN_APP_FROM_COVER_CLICK, OPEN_APP_FROM_MANAGE_APP, OPEN_APP_FROM_HOME_EC_MIRROR})
    public @interface OpenAction {
    }

    /**
     * Values as getConnectState derives them: projection mode counts as CONNECTED, a plain car
     * connection as CONNECTING, anything else as NOT_CONNECTED.
     */
    public enum ConnectState {
        ECCONNECT_NOT_CONNECTED,
        ECCONNECT_CONNECTING,
        ECCONNECT_CONNECTED
    }

    /**
     * Callbacks and source saved by changeLandscape so the sure action can be run after the user
     * comes back from the overlay permission request.
     */
    private final RequestPermission requestPermission = new RequestPermission();

    /**
     * volatile so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile OpenAndSafeDriveAppState instance;
    /**
     * Tasks waiting for the EC side to come to front; at most the first entry is ever run, and the
     * whole list is cleared afterwards or on timeout.
     */
    private final List<Runnable> runnableList = new ArrayList<>();
    /**
     * Tasks waiting during projection mode; drained only by DelayDisConnectRunnable, which runs
     * the first entry and clears the rest.
     */
    private final List<Runnable> projectDisconnectRunnableList = new ArrayList<>();
    /**
     * One reusable instance each, so cancelDelayed can remove exactly the callback that
     * executeDelayed posted.
     */
    private final DelayClear delayClear = new DelayClear();
    private final DelayRunnable delayRunnable = new DelayRunnable();
    private final DelayDisConnectRunnable delayDisConnectRunnable = new DelayDisConnectRunnable();
    private boolean isSafeDriveShowed = false;
    /**
     * Set when the enter key opens the overlay permission request, and cleared by the callback
     * given to showOverlayDialog or by onActivityStart, so repeated presses request it only once.
     */
    private boolean isRequestOverLay = false;

    /**
     * BluetoothStateListener callbacks; onEasyConnect registers this singleton as a listener, but
     * these bodies take no action.
     */
    @Override
    public void onTimeOut() {
    }

    @Override
    public boolean onConnected() {
        return false;
    }

    public void onStateChange() {

    }

    public void onDisconnected() {
    }

    /**
     * Lazily creates the singleton: the outer check skips locking once it exists, the inner check
     * under the class lock stops two threads from both constructing it.
     */
    public static OpenAndSafeDriveAppState getInstance() {
        if ((OpenAndSafeDriveAppState.instance == null)) {
            synchronized (OpenAndSafeDriveAppState.class) {
                if ((OpenAndSafeDriveAppState.instance == null)) {
                    OpenAndSafeDriveAppState.instance = new OpenAndSafeDriveAppState();
                }
            }
        }
        return instance;
    }

    /**
     * Receives the EasyConnect outcome. On success it runs the first queued task and clears the
     * queue under its lock. On failure it only registers the singleton with BluetoothPairManager,
     * and only if a pairing is still in progress.
     */
    public void onEasyConnect(boolean isSuccess) {
        if (isSuccess) {
            synchronized (runnableList) {
                // only the first pending task is run, the rest are dropped
                for (Runnable runnable : runnableList) {
                    if (runnable != null) {
                        runnable.run();
                    }
                    break;
                }
                runnableList.clear();
                // The pending timeout is cancelled so it cannot later clear tasks queued after
                // this point.
                ThreadUtils.getInstance().cancelDelayed(delayClear);
            }
        } else {
            if (BluetoothPairManager.getInstance().isPairing()) {
                BluetoothPairManager.getInstance().registerListener(getInstance());
            }
        }
    }

    /**
     * Timeout that drops every queued task if the EC side never came to front; the emptiness check
     * before locking just skips the lock when nothing is queued.
     */
    private static class DelayClear implements Runnable {
        @Override
        public void run() {
            OpenAndSafeDriveAppState openAndSafeDriveAppState = getInstance();
            if (openAndSafeDriveAppState == null || openAndSafeDriveAppState.runnableList.isEmpty()) return;
            synchronized (openAndSafeDriveAppState.runnableList) {
                L.e(TAG, "DelayClear size = " + openAndSafeDriveAppState.runnableList.size());
                openAndSafeDriveAppState.runnableList.clear();
            }
        }
    }

    /**
     * Runs after the short delay, but only if the car is still connected and the EC side is in
     * front. Then it runs the first queued task, clears the queue and cancels DelayClear;
     * otherwise it leaves the queue untouched.
     */
    private static class DelayRunnable implements Runnable {
        @Override
        public void run() {
            OpenAndSafeDriveAppState openAndSafeDriveAppState = getInstance();
            CarConnection connection = PxcManager.getInstance(AppContext.getApplication()).getCarConnector();
            if (openAndSafeDriveAppState == null || openAndSafeDriveAppState.runnableList.isEmpty() || !connection.isConnected() || !connection.isEcFront())
                return;
            synchronized (openAndSafeDriveAppState.runnableList) {
                L.e(TAG, "DelayRunnable size = " + openAndSafeDriveAppState.runnableList.size());
                for (Runnable runnable : openAndSafeDriveAppState.runnableList) {
                    if (runnable != null) {
                        runnable.run();
                    }
                    break;
                }
                openAndSafeDriveAppState.runnableList.clear();
                ThreadUtils.getInstance().cancelDelayed(openAndSafeDriveAppState.delayClear);
            }
        }
    }

    /**
     * Runs a task once the EC side is usable. In projection mode it runs at once, bringing EC to
     * front first if isRunHomeApp. Otherwise it also runs at once if EC is already in front or
     * there is no car connection. Otherwise it queues the task. Example: connected, EC behind,
     * isRunHomeApp true: the task is queued and switchEc2Front is called. If EC then reports
     * front, DelayRunnable runs it after 2000; else DelayClear drops it after 10000 unless
     * onEasyConnect(true) runs it first. Tasks run while the list lock is held.
     */
    public void runOnEasyConnect(Runnable runnable, boolean isRunHomeApp) {
        synchronized (runnableList) {
            if (runnable != null) {
                CarConnection connection = PxcManager.getInstance(AppContext.getApplication()).getCarConnector();
                if (MediaProjectService.getInstance().isLhuMode()) {
                    L.d(TAG, "runOnEasyConnect ec isConnected");
                    if (isRunHomeApp) {
                        connection.switchEc2Front(" runOnEasyConnect ec is not sure foreground ");
                    }
                    runnable.run();
                } else {
                    if (connection.isEcFront()) {
                        runnable.run();
                        return;
                    }
                    if (connection.isConnected()) {
                        L.d(TAG, "runOnEasyConnect ec isConnecting ");
                        // A task already in the list is not added twice; since only the first
                        // entry ever runs, later tasks queued behind it are cleared without
                        // running.
                        if (!runnableList.contains(runnable))
                            runnableList.add(runnable);
                        if (isRunHomeApp) {
                            connection.switchEc2Front(" runOnEasyConnect ec isConnecting ");
                        }
                        // Checked again after the switch request: if EC already reports front, the
                        // queue is drained after the short delay; otherwise only the clearing
                        // timeout is posted and onEasyConnect(true) must run the task.
                        if (connection.isEcFront()) {
                            ThreadUtils.getInstance().executeDelayed(delayRunnable, RUNNABLE_TIME_WHEN_SWITCH_EC);
                        } else {
                            ThreadUtils.getInstance().executeDelayed(delayClear, CLEAR_RUNNABLE_TIME_WHEN_SWITCH_EC);
                        }
                    } else {
                        runnable.run();
                        L.d(TAG, "runOnEasyConnect ec is not connect ");
                    }
                }
            }
        }
    }

    /**
     * Runs the first task of the projection queue if the car connection is still up, then clears
     * that queue; unlike DelayRunnable it does not check whether EC is in front.
     */
    private static class DelayDisConnectRunnable implements Runnable {
        @Override
        public void run() {
            OpenAndSafeDriveAppState openAndSafeDriveAppState = getInstance();
            BaseConnection connection = PxcManager.getInstance(AppContext.getApplication()).getCarConnector();
            if (openAndSafeDriveAppState == null || openAndSafeDriveAppState.projectDisconnectRunnableList.isEmpty() || !connection.isConnected())
                return;
            synchronized (openAndSafeDriveAppState.projectDisconnectRunnableList) {
                L.e(TAG, "DelayRunnable size = " + openAndSafeDriveAppState.projectDisconnectRunnableList.size());
                for (Runnable runnable : openAndSafeDriveAppState.projectDisconnectRunnableList) {
                    if (runnable != null) {
                        runnable.run();
                    }
                    break;
                }
                openAndSafeDriveAppState.projectDisconnectRunnableList.clear();
            }
        }
    }

    /**
     * Outside projection mode, or when EC is already in front, the task runs at once. Otherwise it
     * is queued once, and DelayDisConnectRunnable is posted after the short delay to run the first
     * entry.
     */
    public void runOnProjectDisConnect(Runnable runnable) {
        synchronized (projectDisconnectRunnableList) {
            if (runnable != null) {
                CarConnection connection = PxcManager.getInstance(AppContext.getApplication()).getCarConnector();
                if (!MediaProjectService.getInstance().isLhuMode()) {
                    L.d(TAG, "runOnProjectDisConnect ec isConnected");
                    runnable.run();
                } else {
                    if (connection.isEcFront()) {
                        runnable.run();
                        return;
                    }
                    L.d(TAG, "runOnProjectDisConnect ec isConnecting ");
                    if (!projectDisconnectRunnableList.contains(runnable))
                        projectDisconnectRunnableList.add(runnable);
                    ThreadUtils.getInstance().executeDelayed(delayDisConnectRunnable, RUNNABLE_TIME_WHEN_SWITCH_EC);
                }
            }
        }
    }

    /**
     * Lets the many nullable callbacks be passed straight through; a null runnable is ignored.
     */
    public void runOnMain(Runnable runnable) {
        if (runnable != null) {
            ThreadUtils.runOnMainThread(runnable);
        }
    }

    /**
     * Last safe-drive dialog shown, kept so a new openSafe call can dismiss one that is still
     * visible before showing another.
     */
    private MirrorSafeDriveDialog dialog;

    /**
     * Projection mode takes precedence over the connection flag when choosing the state.
     */
    private ConnectState getConnectState() {
        BaseConnection carConnection = PxcManager.getInstance(AppContext.getApplication()).getCarConnector();
        if (MediaProjectService.getInstance().isLhuMode()) {
            return ConnectState.ECCONNECT_CONNECTED;
        } else {
            if (carConnection.isConnected()) {
                return ConnectState.ECCONNECT_CONNECTING;
            } else {
                return ConnectState.ECCONNECT_NOT_CONNECTED;
            }
        }
    }

    /**
     * Same as the full overload with openSource OPEN_APP_FROM_HOME_CLICK.
     */
    public void openSafe(final @Nullable Context context, final @Nullable Runnable cancelRunnable, final @Nullable Runnable sureRunnable,
                         final @Nullable Runnable denyRunnable) {
        openSafe(context, cancelRunnable, sureRunnable, denyRunnable, OPEN_APP_FROM_HOME_CLICK);
    }

    /**
     * Picks the path to sureRunnable. With no car connection it runs at once, and with the screen
     * off or locked it only shows a toast. If MirrorSafeDriveDialog.needShow() it shows the
     * safe-drive dialog and continues to openSafeNext on its sure action; otherwise it goes
     * straight to openSafeNext. cancelRunnable and denyRunnable are only handed on.
     */
    public void openSafe(final @Nullable Context context, final @Nullable Runnable cancelRunnable, final @Nullable Runnable sureRunnable,
                         final @Nullable Runnable denyRunnable, final @OpenAction int openSource) {
        ConnectState connectState = getConnectState();
        if (connectState == ConnectState.ECCONNECT_NOT_CONNECTED) {
            runOnMain(sureRunnable);
        } else if (ScreenBrightnessUtils.isScreenOffOrLocked()) {
            ToastUtil.showToastRes(R.string.not_support_operation_unlock_screen);
        } else if (MirrorSafeDriveDialog.needShow()) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            MirrorSafeDriveDialog safeDriveDialog;
            // Cover clicks get the dialog from createPhoneDialog; every other source uses
            // createDialog.
            if (openSource == OPEN_APP_FROM_COVER_CLICK) {
                safeDriveDialog = MirrorLayerFactory.createPhoneDialog(MirrorSafeDriveDialog.class);
            } else {
                safeDriveDialog = MirrorLayerFactory.createDialog(MirrorSafeDriveDialog.class);
            }
            if (safeDriveDialog != null) {
                safeDriveDialog.show();
                dialog = safeDriveDialog;
            } else {
                // When creation returns null nothing is shown and no listener is attached, so the
                // request stops here.
                dialog = null;
            }
            if (dialog != null) {
                dialog.setOnDialogActionListener(new MirrorSafeDriveDialog.OnDialogActionListener() {
                    @Override
                    public void onSure() {
                        openSafeNext(context, cancelRunnable, sureRunnable, denyRunnable, openSource);
                    }
                });
            }
        } else {
            openSafeNext(context, cancelRunnable, sureRunnable, denyRunnable, openSource);
        }
    }

    /**
     * Manage-app opens skip the permission check. Other sources build a landscape DialogTips
     * carrying all three callbacks and hand it to PermissionCheck.checkFennoRaPermissions. Its
     * result callback runs sureRunnable only when it reports true.
     */
    private void openSafeNext(final @Nullable Context context, final @Nullable Runnable cancelRunnable, final @Nullable Runnable sureRunnable,
                              final @Nullable Runnable denyRunnable, final @OpenAction int openSource) {
        if (openSource == OPEN_APP_FROM_MANAGE_APP) {
            runOnMain(sureRunnable);
            return;
        }
        final DialogTips dialogTips = new DialogTips();
        dialogTips.setCancelRunnable(cancelRunnable);
        dialogTips.setSureRunnable(sureRunnable);
        dialogTips.setDenyRunnable(denyRunnable);
        dialogTips.setLand(true);
        dialogTips.setShowPostNotificationBar(true);
        dialogTips.setShowToMirror(true);
        PermissionCheck.checkFennoRaPermissions(dialogTips, isToRequest -> {
            if (isToRequest) {
                runOnMain(sureRunnable);
            }
        });
    }

    /**
     * Shows the overlay prompt, and cancel only dismisses it. Enter requests the overlay
     * permission for the last remaining activity once, guarded by isRequestOverLay. For cover
     * clicks it stops there; otherwise, in projection mode during a playback session, it toasts
     * the user to use the phone. Either way it then notifies a BaseActivity that the request was
     * made.
     */
    private void showOverLay(@Nullable final Runnable cancelRunnable, final @Nullable Runnable sureRunnable, final @Nullable Runnable denyRunnable) {
        OrientationHandle.showOverlayDialog(new KeyClickHandler() {
            @Override
            public void onCancelClick() {
                OrientationHandle.dismissOverlayDialog();
            }

            @Override
            public void onEnterClick() {
                L.d(TAG, "setting requestOverLay: " + isRequestOverLay);
                if (!isRequestOverLay) {
                    isRequestOverLay = true;
                    Activity activity = ActivityStackManager.getInstance().getLastRemainActivity();
                    OrientationHandle.requestOverlayPermission(activity);
                    CarConnection carConnection = PxcManager.getInstance(activity).getCarConnector();
                    // openAppSource is read when enter is pressed, after changeLandscape has
                    // stored its value.
                    if (requestPermission.openAppSource == OPEN_APP_FROM_COVER_CLICK) {
                        L.d(TAG, "open from phone cover click");
                        return;
                    }
                    if (getInstance().getConnectState() == ConnectState.ECCONNECT_CONNECTED) {
                        if (carConnection.isPlaybackSession()) {
                            ToastUtil.showToastRes(R.string.please_operation_phone);
                        }
                    }
                    if (activity instanceof BaseActivity) {
                        ((BaseActivity) activity).onOverlayPermissionRequested();
                    }
                }
            }
        }, requestPermission.openAppSource, () -> isRequestOverLay = false);
    }

    /**
     * If showDialog is true or the overlay permission is already held, sureRunnable runs at once.
     * Otherwise the prompt is shown and the callbacks and CHANGE_LANDSCAPE are stored for
     * onActivityStart; cancelRunnable also serves as the deny callback.
     */
    public void changeLandscape(@NotNull Activity activity, boolean showDialog, @Nullable final Runnable cancelRunnable, final @Nullable Runnable sureRunnable) {
        if (showDialog || OrientationHandle.canDrawOverlays(activity)) {
            runOnMain(sureRunnable);
        } else {
            showOverLay(cancelRunnable, sureRunnable, cancelRunnable);
            requestPermission.sureRunnable = sureRunnable;
            requestPermission.cancelRunnable = cancelRunnable;
            requestPermission.openAppSource = CHANGE_LANDSCAPE;
        }
    }

    /**
     * Acts only while the overlay prompt is showing. It clears isRequestOverLay, and if the
     * permission is now granted it runs the stored sureRunnable and dismisses the prompt; if not,
     * the prompt stays up.
     */
    public void onActivityStart(Activity activity) {
        boolean isDialogShow = OrientationHandle.isOverlayDialogShowing();
        L.d(TAG, "isDrawOverlayDialogShow: " + isDialogShow);
        if (isDialogShow && activity != null) {
            isRequestOverLay = false;
            if (OrientationHandle.canDrawOverlays(activity)) {
                runOnMain(requestPermission.sureRunnable);
                OrientationHandle.dismissOverlayDialog();
            } else {
                L.d(TAG, "not grant DrawOverlays permission");
            }
        }
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Only request code 10006 is handled, by rechecking exactly as onActivityStart does.
        if (requestCode == 10006 && activity != null) {
            onActivityStart(activity);
        }
    }

    /**
     * Flag kept for callers; openSafe decides on the dialog through
     * MirrorSafeDriveDialog.needShow(), not this flag.
     */
    public boolean isSafeDriveShowed() {
        return isSafeDriveShowed;
    }

    public void setSafeDriveShowed(boolean safeDriveShowed) {
        isSafeDriveShowed = safeDriveShowed;
    }

    /**
     * Holds the callbacks of a pending overlay request; openAppSource starts and resets at -1,
     * matching neither an OpenAction value nor CHANGE_LANDSCAPE.
     */
    private static class RequestPermission {
        @OpenAction
        int openAppSource = -1;
        Runnable cancelRunnable;
        Runnable sureRunnable;
        Runnable denyRunnable;

        private void reset() {
            openAppSource = -1;
            cancelRunnable = null;
            sureRunnable = null;
            denyRunnable = null;
        }
    }
}
