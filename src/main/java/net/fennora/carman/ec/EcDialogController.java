package net.fennora.carman.ec;

import android.app.Dialog;

import net.fennora.carman.ThreadUtils;
import net.fennora.carman.common.base.AppContext;
import net.fennora.carman.common.base.MediaProjectService;
import net.fennora.carman.common.base.WifiDirectConnectHelper;
import net.fennora.carman.sdk_communication.CarConnection;
import net.fennora.carman.sdk_communication.PxcManager;
import net.fennora.carman.utils.L;

/**
 * EcManager's controller of the car link's state on the phone (its mirrorStateManager): whether
 * the link comes back by itself, the check that follows a pause of the car page, whether the car
 * runs its map display and the dialog that it keeps over the phone's screen (none in this app: nothing
 * hands it one, so the phone counts as free to operate). Created by EcManager.initManagers,
 * dropped by releaseAll.
 */
public class EcDialogController {
    private static final String TAG = "EcDialogController";
    private boolean autoReconnect = true;
    private boolean mapRunning = false;
    private Dialog dialog;

    /** After the car page paused: when the link is gone by then and may come back, look for the car again. */
    private final Runnable checkTask = () -> {
        CarConnection connection = PxcManager.getInstance(AppContext.getApplication()).getCarConnector();
        L.d(TAG, "check autoReconnect:" + autoReconnect + " connected:" + connection.isConnected());
        if (autoReconnect && !connection.isConnected() && !connection.isConnecting()) {
            WifiDirectConnectHelper.getInstance(AppContext.getApplication()).startReconnectScan();
        }
    };

    public void setAutoReconnect(boolean autoReconnect) {
        this.autoReconnect = autoReconnect;
    }

    public void scheduleCheck(long delayMillis) {
        ThreadUtils.cancelMainThread(checkTask);
        ThreadUtils.postOnMainThread(checkTask, delayMillis);
    }

    public Dialog getDialog() {
        return dialog;
    }

    /** The car link dropped: the pending check, the dialog and the map state go. */
    public void reset() {
        ThreadUtils.cancelMainThread(checkTask);
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
        resetMapState();
    }

    public void resetMapState() {
        mapRunning = false;
    }

    /** Runs every tick of the home page: the map runs while the car shows its map display. */
    public void refreshMapView() {
        mapRunning = PxcManager.getInstance(AppContext.getApplication()).getCarConnector().isMapReady();
    }

    public boolean isMapRunning() {
        return mapRunning;
    }

    public Boolean getMapStatusFlag() {
        return mapRunning;
    }

    public void releaseMapResources() {
        resetMapState();
    }

    public boolean isTrueMirrorAvailable() {
        return MediaProjectService.getInstance().isTrueMirrorEnabled();
    }

    public boolean isAnyMirrorActive() {
        return MediaProjectService.getInstance().isMirroring();
    }

    public void destroy() {
        reset();
    }
}
