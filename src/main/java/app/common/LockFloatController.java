/*
 * Controls the floating lock button shown while the phone is linked to a car, a HUD or the legacy
 * connection. One shared instance holds the layout given to setFloatLayout and the user's
 * show-button setting, read from preferences at that moment. Until a layout is set, every call
 * does nothing or returns null or false. Both visibility methods post to the main thread and hide
 * the button unless a link is up and the setting is on. refreshVisibility also hides it while
 * MediaProjectService reports a true mirror that is receiving display data; updateVisibility
 * instead obeys the caller's flag.
 */
package app.common;

import android.content.Context;
import android.view.View;

import ble.BleDispatcher;
import net.fennora.carman.ThreadUtils;
import net.fennora.carman.common.base.AppContext;
import net.fennora.carman.common.base.MediaProjectService;
import net.fennora.carman.common.view.NiLockFloatLayout;
import net.fennora.carman.sdk_communication.BaseConnection;
import net.fennora.carman.sdk_communication.CarConnection;
import net.fennora.carman.sdk_communication.PxcManager;
import net.fennora.carman.utils.SpUtil;

public class LockFloatController {
    private NiLockFloatLayout lockFloatView;
    private boolean buttonEnabled;
    private static LockFloatController instance;

    private LockFloatController() {}

    /**
     * Double-checked creation: the lock is taken only while no instance exists yet.
     */
    public static LockFloatController getInstance() {
        if (instance == null) {
            synchronized (LockFloatController.class) {
                if (instance == null) {
                    instance = new LockFloatController();
                }
            }
        }
        return instance;
    }

    public View getFloatView() {
        return lockFloatView != null ? lockFloatView.getFloatView() : null;
    }

    public void setFloatLayout(NiLockFloatLayout floatLayout) {
        lockFloatView = floatLayout;
        Context context = AppContext.getApplication();
        // The setting is read once here and defaults to shown; after this, only setButtonEnabled
        // changes it.
        buttonEnabled = SpUtil.getBoolean(context, "KEY_LOCK_FLOAT_BUTTON", true);
    }

    public boolean isLocked() {
        return lockFloatView != null ? lockFloatView.isLocked() : false;
    }

    public void hide() {
        ThreadUtils.runOnMainThread(() -> {
            if (lockFloatView != null) {
                lockFloatView.setVisibility(View.GONE);
                // Hiding also clears the locked state, so isLocked reads false afterwards.
                lockFloatView.setLocked(false);
            }
        });
    }

    public void refreshVisibility() {
        ThreadUtils.runOnMainThread(() -> {
            if (lockFloatView != null) {
                CarConnection carConnection = PxcManager.getInstance(AppContext.getApplication()).getCarConnector();
                BaseConnection baseConnection = PxcManager.getInstance(AppContext.getApplication()).getLegacyConnector();
                // The car link counts only once its build-up has also succeeded, not on a bare
                // connection.
                boolean isConnected = carConnection.isConnected() && carConnection.isBuildUpSuccess();

                BleDispatcher dispatcher = BleDispatcher.getInstance();
                boolean isHudConnected = dispatcher.isHudConnected();
                boolean authLayoutShow = MediaProjectService.getInstance().isTrueMirror()
                        && MediaProjectService.isCurrentDisplayDataReceiving();

                // Example: with the HUD connected, the button enabled and no mirror receiving, the
                // button shows; the same state with a receiving true mirror hides it.
                if ((isConnected || isHudConnected || baseConnection.isConnected()) && buttonEnabled && !authLayoutShow) {
                    lockFloatView.setVisibility(View.VISIBLE);
                } else {
                    lockFloatView.setVisibility(View.GONE);
                }
            }
        });
    }

    public void setButtonEnabled(boolean buttonEnabled) {
        this.buttonEnabled = buttonEnabled;
        // Applies the new setting at once; it is not written back to preferences here.
        refreshVisibility();
    }

    public void updateVisibility(boolean show) {
        ThreadUtils.runOnMainThread(() -> {
            if (lockFloatView != null) {
                CarConnection carConnection = PxcManager.getInstance(AppContext.getApplication()).getCarConnector();
                BaseConnection baseConnection = PxcManager.getInstance(AppContext.getApplication()).getLegacyConnector();
                BleDispatcher dispatcher = BleDispatcher.getInstance();
                boolean isHudConnected = dispatcher.isHudConnected();

                if ((carConnection.isConnected() && carConnection.isBuildUpSuccess()) || isHudConnected || baseConnection.isConnected()) {
                    // A show of false hides the button even when a link is up and the setting is
                    // on.
                    if (buttonEnabled && show) {
                        lockFloatView.setVisibility(View.VISIBLE);
                    } else {
                        lockFloatView.setVisibility(View.GONE);
                    }
                } else {
                    lockFloatView.setVisibility(View.GONE);
                }
            }
        });
    }
}
