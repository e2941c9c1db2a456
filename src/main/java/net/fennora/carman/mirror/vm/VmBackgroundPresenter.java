/*
 * Tells the user that the VM is running in the background: a dialog when the top layer is the
 * mirror map page, and a delayed toast otherwise. Both paths need a connected car connector and a
 * showable twin space, and nothing is shown while mirroring. The singleton keeps at most one
 * dialog in its dialog field, which the dismiss listener clears. All toasts go through one shared
 * ToastTask, so a pending toast is replaced rather than stacked. dismissBackgroundDialog closes
 * that dialog on service stop or once the app is started, but only while the screen is on and
 * unlocked.
 */
package net.fennora.carman.mirror.vm;

import android.app.Application;

import app.channel.VmConfig;

import net.fennora.carman.ActivityStackManager;
import net.fennora.carman.ParameterTask;
import net.fennora.carman.ThreadUtils;
import net.fennora.carman.common.base.AppContext;
import net.fennora.carman.common.base.MirrorMapPage;
import net.fennora.carman.common.base.mirror.LayerRouter;
import net.fennora.carman.common.base.mirror.MirrorLayerFactory;
import net.fennora.carman.sdk_communication.BaseConnection;
import net.fennora.carman.sdk_communication.PxcManager;
import net.fennora.carman.utils.L;
import net.fennora.carman.utils.MirrorUtils;
import net.fennora.carman.utils.ScreenBrightnessUtils;
import net.fennora.carman.utils.SpUtil;

public class VmBackgroundPresenter {
    private VmBackgroundDialog dialog;
    private static volatile VmBackgroundPresenter instance;
    /**
     * Written by ToastTask with the wall-clock millis of the last toast that was really shown.
     */
    long lastToastTime;
    /**
     * When true, ToastTask drops the next toast and resets this flag to false.
     */
    boolean skipNextToast = false;
    /**
     * A single task is shared by all toasts, and its content is overwritten on every showToast
     * call.
     */
    private final ParameterTask toastRunnable = new ToastTask(this);

    private VmBackgroundPresenter() {
    }

    /**
     * Double-checked locking: the volatile field makes a fully built instance visible to threads
     * that skip the synchronized block.
     */
    public static VmBackgroundPresenter getInstance() {
        if (instance == null) {
            synchronized (VmBackgroundPresenter.class) {
                if (instance == null) {
                    instance = new VmBackgroundPresenter();
                }
            }
        }
        return instance;
    }

    private void showBackgroundDialog(String from, String content) {
        Application app = AppContext.getApplication();
        BaseConnection conn = PxcManager.getInstance(app).getCarConnector();
        boolean isScreenOff = ScreenBrightnessUtils.isScreenOffOrLocked();
        boolean isBackground = ActivityStackManager.getInstance().isAppStarted();
        // A stored true under this key suppresses the whole block below, so neither the dialog nor
        // the toast fallback appears.
        boolean spShowDialog = SpUtil.getBoolean(app, "sp_show_vm_background", false);
        L.d(TAG, "showBackgroundDialog from = " + from + ", content = " + content + ", isScreenOff = " + isScreenOff + ", isBackground = " + isBackground
                + ", spShowDialog = " + spShowDialog);
        if (conn.isConnected() && VmConfig.isTwinSpaceShowable() && !spShowDialog) {
            LayerRouter.getInstance().getTopFragment();
            if (this.dialog != null) {
                L.d(TAG, "VmBackgroundDialog is already show");//防止出现多个弹窗的现象
                return;
            }
            // When VmFlowManager refuses a dialog, the message falls back to the debounced toast.
            if (!VmFlowManager.getInstance().canShowDialog()) {
                showToast(content);
                return;
            }
            VmBackgroundDialog dialog = MirrorLayerFactory.createDialog(VmBackgroundDialog.class);
            this.dialog = dialog;
            if (this.dialog != null) {
                this.dialog.show();
                // Clearing the field on dismissal lets a later call create a new dialog; without
                // it the guard above would block every future dialog.
                this.dialog.setOnDismissListener(dialog1 -> {
                    this.dialog = null;
                });
            }
        }
    }

    private void showToast(String content) {
        L.ps(TAG, "toastContent  content = " + content);
        toastRunnable.setParameter(content);
        // Cancelling before re-posting makes calls that arrive within the 500 delay collapse into
        // one toast with the latest content.
        ThreadUtils.getInstance().cancelDelayed(toastRunnable);
        ThreadUtils.getInstance().executeDelayed(toastRunnable, 500);

    }


    private static final String TAG = "VmBackgroundPresenter";

    public void dismissBackgroundDialog(String from, boolean isServiceStop) {
        // Dismissal needs either a service stop or a started app, and it is skipped while the
        // screen is off or locked, which leaves the dialog in place.
        if (isServiceStop || ActivityStackManager.getInstance().isAppStarted()) {
            if (!ScreenBrightnessUtils.isScreenOffOrLocked()) {
                if (dialog != null) {
                    L.d(TAG, "from = " + from);
                    dialog.dismiss();
                }
            }

        }

    }

    public void showBackgroundDialogOrToast(String from, String content) {
        L.d(TAG, "showBackgroundDialogOrToast: from=" + from + " ,content=" + content);
        if (MirrorUtils.isMirroring()) {
            L.d(TAG, "MediaProjectService or Split Mirror is already open");
            return;
        }
        Application app = AppContext.getApplication();
        BaseConnection conn = PxcManager.getInstance(app).getCarConnector();
        // showBackgroundDialog repeats these checks and adds the stored-flag and flow checks, so
        // reaching it does not guarantee that a dialog appears.
        if (conn.isConnected() && VmConfig.isTwinSpaceShowable()) {
            if (LayerRouter.getInstance().getTopFragment() instanceof MirrorMapPage) {
                showBackgroundDialog(from, content);
            } else {
                showToast(content);
            }
        }
    }


}
