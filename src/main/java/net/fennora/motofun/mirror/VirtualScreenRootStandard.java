/*
 * Root view of the mirrored car screen. The constructor inflates the wide landscape layout, gives
 * the dialog and toast containers to MirrorLayerFactory, and registers this root's LayerManager as
 * the primary manager of the shared LayerRouter. It also wires the home card view's map clicks to
 * push a MirrorMapLayer. The inner LayerHost lets that LayerManager find container views by id and
 * reach this host. A back press goes first to a showing dialog, which the dialog container's
 * listener keeps current, and otherwise to a two-press exit that stops the service over the car
 * connection.
 */
package net.fennora.motofun.mirror;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.message.StopServiceCommand;

import net.fennora.carman.common.R;
import net.fennora.carman.common.base.mirror.DialogContainer;
import net.fennora.carman.common.base.mirror.LayerHost;
import net.fennora.carman.common.base.mirror.LayerManager;
import net.fennora.carman.common.base.mirror.LayerRouter;
import net.fennora.carman.common.base.mirror.MirrorBasePresentation;
import net.fennora.carman.common.base.mirror.MirrorDialog;
import net.fennora.carman.common.base.mirror.MirrorHost;
import net.fennora.carman.common.base.mirror.BaseLayer;
import net.fennora.carman.common.base.mirror.MirrorLayerFactory;
import net.fennora.carman.common.base.mirror.ToastContainer;
import net.fennora.carman.common.base.mirror.ToastUtil;
import net.fennora.carman.common.base.mirror.VirtualScreenRoot;
import net.fennora.carman.mirror.MirrorHomeCardView;
import net.fennora.carman.mirror.MirrorMapLayer;
import net.fennora.carman.sdk_communication.CarConnection;
import net.fennora.carman.sdk_communication.PxcManager;
import net.fennora.carman.utils.L;
import net.fennora.carman.utils.ResourcesUtil;

public class VirtualScreenRootStandard extends VirtualScreenRoot implements MirrorHost {
    /**
     * Callback handed to the LayerManager built from it. It is declared before layerController,
     * and field initializers run in text order, so it already exists when that constructor
     * receives it.
     */
    private LayerHost layerCallback = new LayerHost() {

        @Override
        public ViewGroup getContainer(int layerId) {
            // Resolves a layer id within this root's own view tree. A missing id throws
            // NullPointerException naming the id through ResourcesUtil, and a view that is not a
            // ViewGroup throws IllegalArgumentException, so callers never get null back.
            View view = findViewById(layerId);
            if (view instanceof ViewGroup) {
                return (ViewGroup) view;
            } else if (view == null) {
                 throw new NullPointerException("findViewById return is null id: " + ResourcesUtil.getIdName(layerId));
            } else {
                throw new IllegalArgumentException("findViewById return not ViewGroup view: " + view);
            }
        }

        @Override
        public Context getContext() {
            return VirtualScreenRootStandard.this.getContext();
        }

        @Override
        public MirrorHost getHost() {
            return VirtualScreenRootStandard.this;
        }

        @Override
        public LayerManager getLayerManager() {
            return layerController;
        }

        @Override
        public void finishAll() {
            // Finishing all layers runs the same path as a back press, so a showing dialog takes
            // it first, and otherwise it reaches the exit check only when the router holds no
            // primary layers.
            onBackPressed();
        }

        @Override
        public void onFragmentAttached(BaseLayer child) {
            checkNaviBarStatus(child);
        }

        private void checkNaviBarStatus(final BaseLayer topLayer) {
            L.d("VirtualScreenRootStandard", "checkNaviBarStatus() topLayer: " + topLayer);
        }

        @Override
        public void onFragmentDetached(BaseLayer child) {
            // After a detach, the router's current top fragment is the one checked, not the child
            // that was detached.
            checkNaviBarStatus(layerManager.getTopFragment());
        }

        @Override
        public void onHostLayerResult(int requestCode, int resultCode, Bundle data) {
            // Defers to the handling that LayerHost provides itself.
            super.onHostLayerResult(requestCode, resultCode, data);
        }

        @Override
        public void showFragment(BaseLayer targetLayer) {
            L.d("VirtualScreenRootStandard", "onPause() topLayer: " + targetLayer);
        }

        @Override
        public void hideFragment(BaseLayer poppedLayer) {
            L.d("VirtualScreenRootStandard", "onResume() poppedLayer: " + poppedLayer);
            setLayersEnabled(false);
            viewAnimator.getCurrentView();
        }
    };

    /**
     * Handler on the main looper; onDestroy removes its pending work and sets it to null, which is
     * why the null check is there.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Uptime in ms of the last back press that showed the exit toast; it starts at 0.
     */
    private long lastBackPressTime;
    private View contentView;
    private SplitScreenViewAnimator viewAnimator;
    private DialogContainer dialogContainer;
    /**
     * Owns the layer stack inside this root; the constructor registers it with the router as the
     * primary manager.
     */
    private LayerManager layerController = new LayerManager(layerCallback);
    private SplitScreenViewAnimator.ActionListener animatorListener = new SplitScreenViewAnimator.ActionListener() {
        @Override
        public void onAnimationStart(View nextView) {

        }

        @Override
        public void onAnimationEnd(View nextView) {

        }
    };
    private int lastLayerId = -999;
    private int defaultLayer = 1;
    /**
     * Shared LayerRouter singleton, used to push map layers, check for primary layers and release
     * everything on destroy.
     */
    private LayerRouter layerManager = LayerRouter.getInstance();

    /**
     * 当前显示的对话框，在onDialogDismiss中将其赋值为null
     */
    private MirrorDialog currentDialog;

    /**
     * Delegates to the three-argument constructor with a default style of 0.
     */
    public VirtualScreenRootStandard(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void setLayersEnabled(boolean enabled) {
    }

    @Override
    public void onHostPause() {

    }

    @Override
    public void onDestroy() {
        // Order: dismiss, release the home's cards and routed layers, clear handler work, then
        // detach the dialog listener so no late callback writes currentDialog.
        onDismiss();
        ((MirrorHomeCardView) contentView).onDestroy();
        layerManager.releaseAll();
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
            mainHandler = null;
        }
        if (dialogContainer != null) {
            dialogContainer.setEventListener(null);
            dialogContainer = null;
        }
        // Counterpart of the setCarDialogContainer and setCarToastContainer calls made in the
        // constructor.
        MirrorLayerFactory.dismissCarContainers();
    }

    @Override
    public void onDismiss() {

    }

    @Override
    public void onBackPressed() {
        // A showing dialog consumes the back press: a cancelable one is dismissed, a
        // non-cancelable one stays, and in both cases nothing further runs.
        if (currentDialog != null && currentDialog.isShowing()) {
            if (currentDialog.cancelable()) {
                currentDialog.dismiss();
            }
            return;
        }
        // Back counts toward exiting only when the router has no primary layers; otherwise this
        // method does nothing else.
        if (!layerManager.hasPrimaryLayers()) {
            handleExitPress();
        }
    }

    @Override
    public void onLeftTimes(int leftTimes) {

    }

    @Override
    public void onLeftCycle(int leftCycle) {

    }

    @Override
    public void handleWrcKeyAction() {
        // Consumes the key action stored in the static MirrorBasePresentation.wrcKeyAction.
        // Left-up and left-down are dispatched, both with -95, and the field is then reset to
        // "DEFAULT" so a later call does not replay the same action.
        if (TextUtils.equals(MirrorBasePresentation.wrcKeyAction, "WRC_LEFT_UP")) {
            handleWrcLeftUp(-95);
        } else if (TextUtils.equals(MirrorBasePresentation.wrcKeyAction, "WRC_LEFT_DOWN")) {
            handleWrcLeftDown(-95);
        }
        MirrorBasePresentation.wrcKeyAction = "DEFAULT";
    }

    public void handleExitPress() {
        // Uptime is not affected by wall-clock changes, so setting the clock cannot shift the
        // two-second window.
        long time = SystemClock.uptimeMillis();
        L.e("VirtualScreenRootStandard", "time: " + time);
        // 两次返回间隔小于2秒时退出
        if ((time - lastBackPressTime) < 2000) {
            L.e("VirtualScreenRootStandard", "send ECP_P2C_STOP_SERVICE");
            PxcManager manager = PxcManager.getInstance(getContext());
            CarConnection carConnection = manager.getCarConnector();
            // Calls switchEc2Background with "exit" before sending the stop-service command built
            // from this context.
            carConnection.switchEc2Background("exit");
            carConnection.sendCommand(new StopServiceCommand(getContext()));
        } else {
            ToastUtil.showToastRes(R.string.again_click_exit);
            // The time is stored only when the toast is shown. For example, presses at 10000 and
            // 11500 ms exit because 1500 < 2000, while presses at 10000 and 12500 ms show the
            // toast twice, and the second starts a new window at 12500.
            lastBackPressTime = time;
        }

    }

    /**
     * Reports the key as handled whatever key value is passed.
     */
    public boolean handleWrcLeftUp(int key) {
        return true;
    }

    public boolean handleWrcLeftDown(int key) {
        return true;
    }

    @Override
    public void onHostStop() {

    }

    @Override
    public void onHostResume() {

    }

    public VirtualScreenRootStandard(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Makes this root's LayerManager the primary manager of the shared router.
        layerManager.setPrimaryLayerManager(layerController);
        // Inflates into this view, so the findViewById lookups below and in LayerHost.getContainer
        // search this layout.
        View.inflate(context, net.fennora.motofun.R.layout.virtual_screen_wide_land, this);
        L.d("VirtualScreenRootStandard", "OTA_ VirtualScreenRootStandard registerListener");
        dialogContainer = findViewById(net.fennora.motofun.R.id.layer_dialog);
        // Keeps currentDialog in step with the dialog container: it is set on show and update and
        // cleared on dismiss, and onBackPressed reads it.
        dialogContainer.setEventListener(new DialogContainer.EventListener() {
            @Override
            public void onDialogDismiss(int taskId) {
                // Cleared whatever the taskId, so dismissing any dialog drops the reference.
                currentDialog = null;
            }

            @Override
            public void onDialogShow(MirrorDialog carDialog) {
                currentDialog = carDialog;
            }

            @Override
            public void onDialogUpdate(MirrorDialog carDialog) {
                currentDialog = carDialog;
            }
        });
        MirrorLayerFactory.setCarDialogContainer(dialogContainer);
        // The cast requires the layer_toast view to be a ToastContainer; otherwise construction
        // fails with ClassCastException.
        MirrorLayerFactory.setCarToastContainer((ToastContainer) findViewById(net.fennora.motofun.R.id.layer_toast));
        // v_content must be a MirrorHomeCardView, because it is cast to one here and again in
        // onDestroy.
        contentView = findViewById(net.fennora.motofun.R.id.v_content);
        // The car home's map cards open the map page on the car, at the tapped card's start type.
        ((MirrorHomeCardView) contentView).setOnMapClickListener(type -> layerManager.pushFragment(new MirrorMapLayer(type)));

        viewAnimator = findViewById(net.fennora.motofun.R.id.view_animator);
        viewAnimator.setActionListener(animatorListener);
        final View view = findViewById(R.id.mirror_container);
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Unregisters itself on the first global layout pass, so the callback runs only
                // once.
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }
}
