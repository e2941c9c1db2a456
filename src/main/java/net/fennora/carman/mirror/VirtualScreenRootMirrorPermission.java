/*
 * Hosts the mirrored virtual screen. It inflates its layout, hands its dialog container and layer
 * manager to the shared MirrorLayerFactory and LayerRouter, and sizes its root layout to the
 * phone's aspect ratio after layout. Attaching to a window schedules a permission check that may
 * first start Bluetooth pairing. When a float mirror is active and the car connection is
 * mirror-only, the check runs, and on success it enables mirroring and sends the current task to
 * the back. String events from EventBus show or finish the driving layer, and onDestroy undoes
 * what the constructor registered.
 */
package net.fennora.carman.mirror;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import java.util.List;

import net.fennora.carman.ActivityStackManager;
import net.fennora.motofun.HomeActivity;
import net.fennora.carman.PermissionRequestActivity;
import net.fennora.carman.ThreadUtils;
import net.fennora.carman.bridge.OpenMirrorAppBridge;
import net.fennora.carman.bridge.PermissionBridge;
import net.fennora.carman.bridge.VmFloatBridge;
import net.fennora.carman.common.base.AppContext;
import net.fennora.carman.common.base.MediaProjectService;
import net.fennora.carman.common.base.mirror.DialogContainer;
import net.fennora.carman.common.base.mirror.LayerHost;
import net.fennora.carman.common.base.mirror.LayerManager;
import net.fennora.carman.common.base.mirror.LayerRouter;
import net.fennora.carman.common.base.mirror.MirrorBasePresentation;
import net.fennora.carman.common.base.mirror.MirrorDialog;
import net.fennora.carman.common.base.mirror.MirrorHost;
import net.fennora.carman.common.base.mirror.BaseLayer;
import net.fennora.carman.common.base.mirror.MirrorLayerFactory;
import net.fennora.carman.common.base.mirror.VirtualScreenRoot;
import net.fennora.carman.common.base.MixImageRenderer;
import net.fennora.carman.common.bluetoothpair.BluetoothPairManager;
import net.fennora.carman.ec.EcBaseActivity;
import net.fennora.carman.permission.MirrorPermissionLayer;
import net.fennora.carman.permission.PermissionEntityFactory;
import net.fennora.carman.sdk_communication.CarConnection;
import net.fennora.carman.sdk_communication.PxcManager;
import net.fennora.carman.theme.dark.R;
import net.fennora.carman.utils.DialogTips;
import net.fennora.carman.utils.DisplayMetricsUtil;
import net.fennora.carman.utils.L;
import net.fennora.carman.utils.OpenAndSafeDriveAppState;
import net.fennora.carman.utils.PermissionCheck;
import net.fennora.carman.utils.PermissionRequestManager;
import net.fennora.carman.utils.Protocol;
import net.fennora.carman.utils.ResourcesUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.layer.DrivingLayer;
import app.galsatro.ActivityUtils;
import app.palace.DrivingHelper;

public class VirtualScreenRootMirrorPermission extends VirtualScreenRoot implements MirrorHost {

    private static final String TAG = "VirtualScreenRootMirrorPermission";

    /**
     * Package-private so LayoutSizeListener can read its size; set once in the constructor to the
     * csl_parent view.
     */
    ConstraintLayout rootLayout;
    /**
     * Follows the container's callbacks: it holds the dialog last shown or updated and returns to
     * null on any dismiss.
     */
    private MirrorDialog dialog;
    private ImageView contentView;
    private DialogContainer dialogContainer;
    private LayerRouter layerManager;
    /**
     * Connects the layer framework to this view: context and container lookups resolve against
     * this view, and finishAll is routed to onBackPressed.
     */
    private final LayerHost layerHost = new LayerHost() {


        @Override
        public Context getContext() {
            return VirtualScreenRootMirrorPermission.this.getContext();
        }

        @Override
        public LayerManager getLayerManager() {
            // Reads layerPresenter at call time. Field initializers run in declaration order, so a
            // call made before layerPresenter is assigned gets null.
            return layerPresenter;
        }

        @Override
        public MirrorHost getHost() {
            return VirtualScreenRootMirrorPermission.this;
        }

        @Override
        public void onFragmentAttached(BaseLayer layer) {
            super.onFragmentAttached(layer);
        }

        @Override
        public void onFragmentDetached(BaseLayer layer) {
            super.onFragmentDetached(layer);
        }

        @Override
        public void hideFragment(BaseLayer layer) {
        }

        @Override
        public void showFragment(BaseLayer layer) {
            L.d(TAG, "onPause() topLayer: " + layer);
            // Only a layer reporting goneTop switches the root layout to the navigation mask
            // colour; other layers leave the background as it is.
            if (layer.goneTop()) {
                applyMaskBackground();
            }
        }

        @Override
        public void finishAll() {
            onBackPressed();
        }

        @Override
        public void onHostLayerResult(int requestCode, int resultCode, Bundle data) {
            L.d(TAG, "onLayerResult() requestCode: " + requestCode + " resultCode: " + resultCode + " data: " + data);
            super.onHostLayerResult(requestCode, resultCode, data);
        }

        @Override
        public ViewGroup getContainer(int id) {
            // Looks the id up in this view's hierarchy. A missing id fails with a
            // NullPointerException naming the id, and a view that is not a ViewGroup fails with
            // IllegalArgumentException.
            View view = findViewById(id);
            if (view instanceof ViewGroup) {
                return (ViewGroup) view;
            } else if (view == null) {
                throw new NullPointerException("findViewById return is null id: " + ResourcesUtil.getIdName(id));
            } else {
                throw new IllegalArgumentException("findViewById return not ViewGroup view: " + view);
            }
        }
    };

    /**
     * Its pending callbacks are cleared and the field is nulled in onDestroy.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private final LayerManager layerPresenter = new LayerManager(layerHost);

    /**
     * Kept as one Runnable instance so onAttachedToWindow, rescheduleCheck and onDestroy can
     * cancel and re-post the same task.
     */
    private final Runnable permissionCheckTask = () -> {
        boolean showBluetooth = BluetoothPairManager.getInstance().isShowBluetooth();
        DialogTips tips = new DialogTips();
        tips.setShowLandScape(true);
        tips.setShowSafeDrive(true);
        tips.setShowToMirror(true);
        tips.setShowPostNotificationBar(true);
        tips.setShowOperateOnPhone(12);
        tips.setSwitchFront(false);
        // The tips flags set above decide which checks go into this list; the list is later
        // compared with any request already in progress.
        List permissions = PermissionEntityFactory.getCheckingPermissions(getContext(), tips, false);
        // Pairing starts only when the Bluetooth prompt is showing and no pairing is already
        // running.
        if (showBluetooth && !BluetoothPairManager.getInstance().isPairing()) {
            BluetoothPairManager.getInstance().startPairing();
        }
        L.d(TAG, "onAttachedToWindow: showBluetooth = " + showBluetooth + ", permissions.size() = " + permissions.size());
        // The check is posted to the main thread 500 ms later while the Bluetooth prompt is
        // showing, and with no delay otherwise.
        OpenAndSafeDriveAppState.getInstance().runOnEasyConnect(() ->
                ThreadUtils.postOnMainThread(() -> {
                    // With nothing left to request but the Bluetooth prompt showing, the check
                    // waits until pairing finishes; every other case checks at once.
                    if (permissions.isEmpty() && showBluetooth) {
                        BluetoothPairManager.getInstance().runAfterPairing(() -> checkPermissions(permissions));
                    } else {
                        checkPermissions(permissions);
                    }
                }, showBluetooth ? 500 : 0), false);
    };

    public VirtualScreenRootMirrorPermission(Context context) {
        this(context, null);
    }

    public VirtualScreenRootMirrorPermission(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VirtualScreenRootMirrorPermission(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflation must come before any findViewById, and rootLayout must be assigned before
        // observeLayout registers the listener that reads it.
        View.inflate(context, net.fennora.carman.ec.R.layout.virtual_screen_mirror_permission, this);
        rootLayout = findViewById(net.fennora.carman.ec.R.id.csl_parent);
        observeLayout();

        contentView = findViewById(net.fennora.carman.ec.R.id.v_content);
        dialogContainer = findViewById(net.fennora.carman.ec.R.id.layer_dialog);
        // Keeps the dialog field in step with the container.
        dialogContainer.setEventListener(new DialogContainer.EventListener() {
            @Override
            public void onDialogDismiss(int dialogId) {
                dialog = null;
            }

            @Override
            public void onDialogShow(MirrorDialog mirrorDialog) {
                dialog = mirrorDialog;
            }

            @Override
            public void onDialogUpdate(MirrorDialog mirrorDialog) {
                dialog = mirrorDialog;
            }
        });
        // Publishes this container to MirrorLayerFactory; onDestroy later calls
        // dismissCarContainers.
        MirrorLayerFactory.setCarDialogContainer(dialogContainer);

        layerManager = LayerRouter.getInstance();
        // Makes this view's LayerManager the router's primary one; onDestroy undoes this with
        // releasePrimary.
        layerManager.setPrimaryLayerManager(layerPresenter);
        L.d(TAG, "onCreate mLayerManager = " + layerManager);



        View mirrorContainer = findViewById(net.fennora.carman.common.R.id.mirror_container);
        // Reacts to the first layout pass only. It passes 38% of the mirror container's width,
        // truncated, to the renderer; for example, a width of 1000 gives 380. A width of 0 skips
        // the call and leaves the renderer's width unchanged.
        mirrorContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mirrorContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int w = Double.valueOf(mirrorContainer.getWidth() * 0.38).intValue();
                if (w > 0) {
                    L.d(TAG, "ImageMixPresenter setDisplayWidth w=" + w);
                    MixImageRenderer.getInstance().setDisplayWidth(w);
                }
            }
        });

        // EventBus throws if the same subscriber registers twice, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private void observeLayout() {
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutSizeListener(this));
    }

    // Fits the root layout to the phone's aspect ratio, based on the car device's capture size
    final void resizeToDevice(Context context) {
        // The phone size comes from the application context, not from this view. A zero dimension
        // returns without touching the layout params.
        Point phoneSize = DisplayMetricsUtil.getPhoneDisplaySize(AppContext.getApplication());
        if (phoneSize.x == 0 || phoneSize.y == 0) {
            L.d(TAG, "phoneSize.x == 0 || phoneSize.y == 0");
            return;
        }

        Protocol.ReqConfigCapture capture = MediaProjectService.getInstance().getDefaultReqConfigCapture();

        // Divides the short side by the long side, so the ratio is at most 1 in either
        // orientation; for example, 1080x2400 gives 0.45.
        float ratio = 1.0f * Math.min(phoneSize.x, phoneSize.y) / Math.max(phoneSize.x, phoneSize.y);
        if (capture != null && capture.getDeviceWidth() != 0 && capture.getDeviceHeight() != 0) {
            float rationDevice = 1.0f * capture.getDeviceWidth() / capture.getDeviceHeight();
            // When the device's width-to-height ratio is at least the phone ratio, height is kept
            // and width is derived; otherwise width is kept and height is derived. For example,
            // with ratio 0.45, a 1920x720 device (2.67) and a root height of 700 give a width of
            // 315. A 400x1000 device (0.4) with a root width of 500 gives a height of 1111.
            boolean useHeight = rationDevice >= ratio;

            int modifyHeight = rootLayout.getHeight();
            int modifyWidth = rootLayout.getWidth();

            if (useHeight) {
                modifyWidth = (int) (modifyHeight * ratio);
            } else {
                modifyHeight = (int) (modifyWidth / ratio);
            }
            // The cast requires rootLayout's params to be ConstraintLayout.LayoutParams.
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) rootLayout.getLayoutParams();
            params.width = modifyWidth;
            params.height = modifyHeight;
            rootLayout.setLayoutParams(params);

            L.d(TAG, "modifyWidth:" + modifyWidth + "   modifyHeight:" + modifyHeight + "  ratio:" + ratio + "  useHeight:" + useHeight
                    + "  rationDevice:" + rationDevice);
        } else {
            L.d(TAG, "capture == null || capture.getDeviceWidth() == 0 || capture.getDeviceHeight() == 0");
        }
    }

    private void applyMaskBackground() {
        rootLayout.setBackgroundColor(getResources().getColor(R.color.c_nav_mask_bg));
    }

    /**
     * Holds the id stored by setAppId; it stays at -1 until one arrives.
     */
    private int appId = -1;

    /**
     * Acts only when OpenMirrorAppBridge reports a float mirror and the connection is mirror-only;
     * otherwise it returns without side effects.
     */
    private void checkPermissions(List permissions) {
        CarConnection connection = PxcManager.getInstance(AppContext.getApplication()).getCarConnector();
        if (OpenMirrorAppBridge.getImpl().isFloatMirror()) {
            if (connection.isMirrorOnly()) {
                boolean finishLastPermission = false;
                boolean isSamePermission = PermissionRequestManager.getManager().isSamePermission(permissions);

                Activity currentActivity = ActivityStackManager.getInstance().getCurrentActivity();
                // A different permission list replaces a request in progress. This happens when a
                // permission or projection request is running, the top layer is not
                // MirrorPermissionLayer, and the current activity is a PermissionRequestActivity.
                // That activity is finished, and the new check is delayed by 300 ms instead of 0.
                if (!isSamePermission && (PermissionRequestManager.getManager().isRequesting() || PermissionBridge.getImpl().isRequestMirrorProjection()) && !(layerManager.getTopFragment() instanceof MirrorPermissionLayer) && currentActivity instanceof PermissionRequestActivity) {
                    currentActivity.finish();
                    finishLastPermission = true;
                    L.d(TAG, "finishLastPermission");
                }
                L.d(TAG, "isSamePermission = " + isSamePermission);
                // Connection state is tested only after a stale request activity may already have
                // been finished.
                boolean isConnect = connection.isConnected();
                if (!isConnect) {
                    L.d(TAG, "skip when disconnect");
                    return;
                }
                // Lambdas capture only effectively final locals, hence the copy.
                boolean finalFinishLastPermission = finishLastPermission;
                ThreadUtils.postOnMainThread(() -> PermissionCheck.checkFennoRaPermissions(permissions, isPass -> {
                    L.d(TAG, "VirtualScreenRootMirrorPermission: checkFennoRaPermissions: " + isPass);
                    if (isPass) {
                        MediaProjectService.getInstance().setMirror(true);
                        // Float-mirror state is read again when the asynchronous result arrives,
                        // not reused from the earlier check.
                        if (OpenMirrorAppBridge.getImpl().isFloatMirror()) {
                            Activity topActivity = ActivityStackManager.getInstance().getCurrentActivity();
                            if (topActivity != null) {
                                topActivity.moveTaskToBack(true);
                            }
                            boolean isCurrentDisplayDataReceiving = MediaProjectService.isCurrentDisplayDataReceiving();
                            // Only while no display data is arriving do three things happen: the
                            // EC activity enters mirror mode, a HomeActivity refreshes its
                            // connection state, and move-to-back in mirror mode is switched off.
                            if (!isCurrentDisplayDataReceiving) {
                                EcBaseActivity ecBaseActivity = ActivityUtils.getEcActivity(topActivity);
                                if (ecBaseActivity != null) {
                                    ecBaseActivity.onEnterMirror();
                                    if (ecBaseActivity instanceof HomeActivity) {
                                        ((HomeActivity) ecBaseActivity).onEasyConnectStateChanged();
                                    }
                                }
                                OpenMirrorAppBridge.getImpl().setMoveToBackWhenMirrorMode(false);
                            }
                        }
                    }
                }), finalFinishLastPermission ? 300 : 0);
                L.w(TAG, "VirtualScreenRootMirrorPermission: isOnlySupportMirror, return!");
            }
        }
    }

    @Override
    public void resetMirrorState() {
        // Writes a static field, so every reader of MirrorBasePresentation.currentMirrorApp sees
        // the reset.
        MirrorBasePresentation.currentMirrorApp = "DEFAULT";
    }

    @Override
    public void postAppId(int appId) {
        // Hands the write to the main thread, so appId changes only there when callers use this
        // path.
        ThreadUtils.runOnMainThread(() -> setAppId(appId));
    }

    @Override
    public void setAppId(int appId) {
        this.appId = appId;
        // Ids above 100000 are only logged; appId is stored in every case.
        if (appId > 100000) {
            L.d(TAG, "skip app");
        }
    }

    @Override
    public void onMirrorReady() {

    }

    @Override
    public void onMirrorPaused() {

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Skipped while VmFloatBridge reports a float mirror. Cancelling before posting leaves at
        // most one check pending, which runs 100 ms later.
        if (!VmFloatBridge.getImpl().isFloatMirror()) {
            ThreadUtils.cancelMainThread(permissionCheckTask);
            ThreadUtils.postOnMainThread(permissionCheckTask, 100);
        }
    }

    @Override
    public void onMirrorStopped() {

    }

    @Override
    public void onBackPressed() {
    }

    @Override
    public void onDismiss() {
    }

    @Override
    public void onDestroy() {
        // Undoes the constructor's setup step by step: pending checks, the router's primary
        // manager, the EventBus registration, the handler and the dialog container.
        onDismiss();
        ThreadUtils.cancelMainThread(permissionCheckTask);
        layerManager.releasePrimary();
        EventBus.getDefault().unregister(this);
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        // The listener is cleared before dismissAll, detaching this view from the container before
        // its dialogs close.
        if (dialogContainer != null) {
            dialogContainer.setEventListener(null);
            dialogContainer.dismissAll();
            dialogContainer = null;
        }
        MirrorLayerFactory.dismissCarContainers();
    }

    /**
     * Runs on the main thread for every String posted to EventBus; only the driving and stop
     * events do anything.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String event) {
        if (TextUtils.equals(event, "event_car_info_driving")) {
            L.d(TAG, "收到消息: 行车状态");
            // The driving layer goes on top only when DrivingHelper allows it for its last
            // channel.
            if (DrivingHelper.getInstance().isShowTwinSpaceDriving(DrivingHelper.lastChannel)) {
                DrivingLayer.showAtTop();
            }
        } else if (TextUtils.equals(event, "event_car_info_stop")) {
            L.d(TAG, "收到消息: 停车状态 ");
            DrivingLayer.finishAndStart(false);
        }
    }

    @Override
    public void rescheduleCheck() {
        // Uses the same cancel-then-post as onAttachedToWindow but without the float-mirror guard,
        // so a check is scheduled every time.
        ThreadUtils.cancelMainThread(permissionCheckTask);
        ThreadUtils.postOnMainThread(permissionCheckTask, 100);
    }
}
