/*
 * Dialog that hosts the pairing screen and closes itself once pairing ends. The constructor picks
 * one content view: the floating-mirror view when the app is in floating mirror mode and the car
 * supports it, otherwise MirrorAutoPairView, so exactly one of the two fields is set. As a
 * BluetoothPairManager listener it forwards state changes and timeouts to the auto-pair view and
 * dismisses on connect or disconnect. The listener is removed on dismiss and added again on show.
 */
package net.fennora.carman.common.bluetoothpair;

import android.view.Gravity;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import net.fennora.carman.ThreadUtils;
import net.fennora.carman.bridge.OpenMirrorAppBridge;
import net.fennora.carman.common.base.mirror.DialogContainer;
import net.fennora.carman.common.base.mirror.LayerRouter;
import net.fennora.carman.common.base.mirror.MirrorDialog;
import net.fennora.carman.sdk_communication.CarConnection;
import net.fennora.carman.sdk_communication.PxcManager;
import net.fennora.carman.utils.BacKMirrorTools;
import net.fennora.carman.utils.L;

public class MirrorAutoPairDialog extends MirrorDialog implements BluetoothPairManager.BluetoothStateListener {
    private static final String TAG = "MirrorAutoPairDialog";
    /**
     * Null when the floating-mirror view was chosen, so each forwarding method checks it first.
     */
    @Nullable
    private MirrorAutoPairView autoPairView;
    private MirrorFloatMirrorBluetoothView floatMirrorBluetoothView;

    public interface DialogCallBack {
    }

    public MirrorAutoPairDialog(@NonNull DialogContainer container) {
        super(container);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        CarConnection connection = PxcManager.getInstance(getContext()).getCarConnector();
        // Neither back nor an outside touch can cancel it, matching what cancelable() and
        // canceledOnTouchOutside() return.
        setCancelable(false);
        setClickable(true);
        setCanceledOnTouchOutside(false);
        // 悬浮投屏
        if (OpenMirrorAppBridge.getImpl().isFloatMirror() && connection.isSupportFloatMirror()) {
            floatMirrorBluetoothView = new MirrorFloatMirrorBluetoothView(getContext());
            addView(floatMirrorBluetoothView, params);
        } else {
            autoPairView = new MirrorAutoPairView(getContext());
            addView(autoPairView, params);
        }
        // Registered here as well as in onShow, because onDismiss unregisters it and a later show
        // needs it back.
        BluetoothPairManager.getInstance().addListener(this);
        initView();
    }

    @Override
    public boolean initBySelf() {
        return true;
    }

    @Override
    public int getDialogLayoutId() {
        return 0;
    }

    @Override
    public void initView() {
    }

    @Override
    public boolean cancelable() {
        return false;
    }

    @Override
    public boolean canceledOnTouchOutside() {
        return false;
    }

    @Override
    public boolean onConnected() {
        L.d(TAG, "onConnected");
        // Dismissal is moved to the main thread whatever thread the callback arrives on.
        ThreadUtils.runOnMainThread(this::dismiss);
        return true;
    }

    public void onDisconnected() {
        L.d(TAG, "onDisconnected");
        ThreadUtils.runOnMainThread(this::dismiss);
    }

    @Override
    public void onDismiss(int time) {
        super.onDismiss(time);
        BluetoothPairManager.getInstance().removeListener(this);
        L.d(TAG, " send bt dismiss eventbus");
    }

    @Override
    public void onShow() {
        super.onShow();
        BluetoothPairManager.getInstance().addListener(this);
        // Showing the pairing dialog stops the safe-drive overlay and, when the
        // MirrorWechatSendLayer fragment exists, clears the primary layers.
        BacKMirrorTools.Companion.stopSafeDriveOverlay();
        if (LayerRouter.getInstance().findFragmentByTag("MirrorWechatSendLayer") != null) {
            LayerRouter.getInstance().clearPrimaryLayers();
        }
    }

    /**
     * Only the auto-pair view has a state line to refresh; the floating view has no such method.
     */
    public void onStateChange() {
        if (autoPairView != null) {
            autoPairView.refreshBluetoothStateLater();
        }
    }

    @Override
    public void onTimeOut() {
        L.d(TAG, "onTimeOut");
        if (autoPairView != null) {
            autoPairView.onTimeOut();
        }
    }

    @Override
    public void runShowAnimator() {
        // Sets the shade colour directly, with no animation.
        vShade.setBackgroundColor(getShadeColor());
    }

    /**
     * Hands the callback to whichever content view the constructor created.
     */
    public void setDialogCallBack(DialogCallBack callBack) {
        if (autoPairView != null) {
            autoPairView.setDialogCallBack(callBack);
        } else if (floatMirrorBluetoothView != null) {
            floatMirrorBluetoothView.setDialogCallBack(callBack);
        }
    }
}
