/*
 * Implements the permission bridge for the car-mirror app: permission entities come from
 * PermissionEntityFactory, prompt text is chosen per permission type and per screen, and
 * permission UI goes either to a MirrorPermissionLayer on the LayerRouter stack or to
 * PermissionDialogManager dialogs on the phone. Most decisions read shared state fresh on each
 * call: the car connection from PxcManager, whether MediaProjectService is receiving display data,
 * and whichever layer is on top of LayerRouter. The mirror projection path starts in
 * requestMirrorProjectionPermission and runs through TrueMirrorService. It ends by sending one of
 * two PageStatusRequest commands to the car: sendTrueMirrorOpen when a projection is obtained,
 * refuseMirrorProjection when it is not.
 */
package net.fennora.carman.bridge;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.view.View;

import androidx.activity.result.ActivityResult;
import androidx.fragment.app.FragmentActivity;

import java.util.List;

import net.fennora.carman.ActivityStackManager;
import net.fennora.carman.AppStackChecker;
import net.fennora.carman.TrueMirrorService;
import net.fennora.carman.common.base.AppContext;
import net.fennora.carman.common.base.BaseActivity;
import net.fennora.carman.common.base.MediaProjectService;
import net.fennora.carman.common.base.mirror.LayerManager;
import net.fennora.carman.common.base.mirror.LayerRouter;
import net.fennora.carman.common.base.mirror.BaseLayer;
import net.fennora.carman.common.base.mirror.ToastUtil;
import net.fennora.carman.common.bluetoothpair.BluetoothPairManager;
import net.fennora.carman.ec.EcDialogController;
import net.fennora.carman.ec.EcManager;
import net.fennora.carman.permission.AppPermission;
import net.fennora.carman.permission.MirrorPermissionLayer;
import net.fennora.carman.permission.PermissionDialogManager;
import net.fennora.carman.permission.PermissionEntityFactory;
import net.fennora.carman.sdk_communication.CarConnection;
import net.fennora.carman.sdk_communication.PxcManager;
import net.fennora.carman.utils.Config;
import net.fennora.carman.utils.DialogTips;
import net.fennora.carman.utils.L;
import net.fennora.carman.utils.PermissionCheck;
import net.fennora.carman.utils.PermissionRequestManager;
import net.fennora.carman.utils.ScreenBrightnessUtils;
import net.fennora.carman.utils.SpUtil;
import net.fennora.carman.view.PermissionActivityView;

import app.common.ForegroundApp;
import app.common.ScreenManager;
import app.layer.OnlyTrueMirrorDialogLayer;
import app.message.PageStatusRequest;
import settings.SettingsStore;

import listener.PermissionDialogListener;

/**
 * Bridge between the permission flow and this app's car-mirror UI. It also implements
 * FennoRaPermission so the permission constants can be used unqualified, as in the switch cases
 * below.
 */
public class PermissionBridgeImpl implements PermissionBridgeInterface, PermissionBridgeInterface.FennoRaPermission {

    private static final String TAG = "PermissionBridgeImpl";

    /**
     * Does nothing; a per-request result passed here is not acted on by this bridge.
     */
    @Override
    public void onPermissionResult(int requestCode, boolean granted) {}

    /**
     * Returns true at once for a virtual-map or true-mirror connection. Otherwise the answer
     * depends on the session. With a connected, ready session it is true only when
     * ScreenManager.isScreenOnOrLocked() is false and no mirror-state dialog is showing. Without
     * one it is true only when no such dialog is showing and the car is not connected. For
     * example, a connected but not yet ready session takes the second branch and returns false,
     * because isConnected() is true.
     */
    @Override
    public boolean isPhone() {
        final Application app = AppContext.getApplication();
        CarConnection connection = PxcManager.getInstance(app).getCarConnector();
        if (connection.isVirtualMap() || connection.isTrueMirror() || connection.isTrueMirrorMode()) {
            return true;
        }
        // A missing controller or a missing dialog counts the same as a dialog that is not
        // showing.
        EcDialogController mEcDialogController = EcManager.getInstance().getMirrorStateManager();
        Dialog dialog = mEcDialogController != null ? mEcDialogController.getDialog() : null;
        return connection.isConnected() && connection.isSessionReady() ?
                !ScreenManager.isScreenOnOrLocked() && (dialog == null || !dialog.isShowing()) :
                        (dialog == null || !dialog.isShowing()) && !PxcManager.getInstance(app).getCarConnector().isConnected();
    }

    @Override
    public void onReadyRequestPermission() {}

    /**
     * Aborting a permission request also cancels any Bluetooth pairing in progress;
     * shouldWaitSelfRetry is the method that defers requests while pairing runs.
     */
    @Override
    public void breakPermissionRequest() {
        BluetoothPairManager.getInstance().cancel();
    }

    /**
     * initDisplayContent only fills in views of this type, so any replacement view must be a
     * PermissionActivityView or it will stay empty.
     */
    @Override
    public View createPermissionView(Context context) {
        return new PermissionActivityView(context);
    }

    /**
     * This getter and the entity getters that follow each delegate to one PermissionEntityFactory
     * method with the same arguments and add no logic of their own.
     */
    @Override
    public AppPermission getCastScreenPermission(Context context) {
        return PermissionEntityFactory.createCastScreenEntity(context);
    }

    @Override
    public AppPermission getCheckingPermissionFromCache(Context context, PermissionCheck.PermissionsCache permissionsCache) {
        return PermissionEntityFactory.createPermissionEntity(context, permissionsCache);
    }

    @Override
    public AppPermission getCommonPermission(Context context, @PermissionType int permissionType) {
        return PermissionEntityFactory.createDefaultEntity(context, permissionType);
    }

    @Override
    public List<AppPermission> getFennoRaCheckingPermission(Context context, DialogTips dialogTips, boolean showPermissionOnCar) {
        return PermissionEntityFactory.getCheckingPermissions(context, dialogTips, showPermissionOnCar);
    }

    @Override
    public AppPermission getFloatCheckingPermission(Context context) {
        return PermissionEntityFactory.createFloatViewEntity(context);
    }

    @Override
    public AppPermission getNotificationBarPermission(Context context) {
        return PermissionEntityFactory.createPostNotifyEntity(context);
    }

    @Override
    public AppPermission getNotificationPermission(Context context) {
        return PermissionEntityFactory.createReadNotifyEntity(context);
    }

    /**
     * Maps a permission type to a resource string, picking the car wording when
     * showPermissionOnCar is true and the _on_phone wording otherwise. For example, type 6
     * (PERMISSION_LOCATION) with showPermissionOnCar false yields
     * please_open_location_permission_on_phone, and type 13 yields exactly the same strings as 6.
     * Strings are read through the application context.
     */
    @Override
    public String getRequestContent(int permissionType, boolean showPermissionOnCar) {
        String resultStr;
        Context context = AppContext.getApplication();
        switch (permissionType) {
            case PERMISSION_CALL_PHONE:
                resultStr = context.getString(showPermissionOnCar
                        ? net.fennora.carman.common.R.string.please_open_call_phone_permission
                        : net.fennora.carman.common.R.string.please_open_call_phone_permission_on_phone);
                break;
            case PERMISSION_LOCATION:
            case PERMISSION_FRONT_LOCATION:
                resultStr = context.getString(showPermissionOnCar
                        ? net.fennora.carman.common.R.string.please_open_location_permission
                        : net.fennora.carman.common.R.string.please_open_location_permission_on_phone);
                break;
            case PERMISSION_BACKGROUND_LOCATION:
                resultStr = context.getString(showPermissionOnCar
                        ? net.fennora.carman.common.R.string.please_open_background_location_permission
                        : net.fennora.carman.common.R.string.please_open_background_location_permission_on_phone);
                break;
            case PERMISSION_RECORDER:
                resultStr = context.getString(showPermissionOnCar
                        ? net.fennora.carman.common.R.string.please_open_record_permission
                        : net.fennora.carman.common.R.string.please_open_record_permission_on_phone);
                break;
            // The four storage and media types share one prompt. On API level 33 or higher the _13
            // strings are used, so type 16 on API 34 with showPermissionOnCar true gives
            // please_open_rw_storage_permission_13.
            case PERMISSION_READ_SDCARD:
            case PERMISSION_READ_AND_WRITE_SDCARD:
            case PERMISSION_READ_MEDIA_AUDIO:
            case PERMISSION_READ_MEDIA_IMAGES:
                    resultStr = context.getString(showPermissionOnCar ?
                            Build.VERSION.SDK_INT >= 33 ? net.fennora.carman.common.R.string.please_open_rw_storage_permission_13 : net.fennora.carman.common.R.string.please_open_rw_storage_permission
                            : Build.VERSION.SDK_INT >= 33 ? net.fennora.carman.common.R.string.please_open_rw_storage_permission_on_phone_13 : net.fennora.carman.common.R.string.please_open_rw_storage_permission_on_phone);
                break;
            case PERMISSION_READ_CONTACTS:
                resultStr = context.getString(showPermissionOnCar
                        ? net.fennora.carman.common.R.string.please_open_read_contacts_permission
                        : net.fennora.carman.common.R.string.please_open_read_contacts_permission_on_phone);
                break;
            case PERMISSION_READ_CALL_LOG:
                resultStr = context.getString(showPermissionOnCar
                        ? net.fennora.carman.common.R.string.please_open_read_calllog_permission
                        : net.fennora.carman.common.R.string.please_open_read_calllog_permission_on_phone);
                break;
            case PERMISSION_CAMERA:
                resultStr = context.getString(showPermissionOnCar
                        ? net.fennora.carman.common.R.string.please_open_camera_permission
                        : net.fennora.carman.common.R.string.please_open_camera_on_phone);
                break;
            case PERMISSION_POST_NOTIFICATION_BAR:
                resultStr = context.getString(showPermissionOnCar
                        ? net.fennora.carman.common.R.string.please_open_notification_bar
                        : net.fennora.carman.common.R.string.please_open_notification_bar_on_phone);
                break;
            case PERMISSION_MIX:
                resultStr = context.getString(showPermissionOnCar
                        ? net.fennora.carman.common.R.string.please_open_permission
                        : net.fennora.carman.common.R.string.please_open_permission_on_phone);
                break;
            case PERMISSION_BLUETOOTH_CONNECT:
            case PERMISSION_BLUETOOTH:
                resultStr = context.getString(showPermissionOnCar
                        ? net.fennora.carman.common.R.string.please_open_bluetooth_connect_permission
                        : net.fennora.carman.common.R.string.please_open_bluetooth_connect_permission_on_phone);
                break;
            case FennoRaPermission.PERMISSION_READ_PHONE_STATE:
                resultStr = context.getString(showPermissionOnCar
                        ?  net.fennora.carman.common.R.string.please_open_read_phone_state
                        : net.fennora.carman.common.R.string.please_open_read_phone_state_on_phone);
                break;
            case FennoRaPermission.PERMISSION_NEARBY_DEVICES:
                resultStr = context.getString(showPermissionOnCar
                        ? net.fennora.carman.common.R.string.please_open_nearby_devices
                        : net.fennora.carman.common.R.string.please_open_nearby_devices_on_phone);
                break;
            // Types without a case, such as 17, 19, 20 and 21, land here and get the same generic
            // text as PERMISSION_MIX. A new type needs its own case above to get a specific
            // prompt.
            default:
                L.e(TAG,"getRequestContent permissionType = " + permissionType);
                resultStr = context.getString(showPermissionOnCar
                        ? net.fennora.carman.common.R.string.please_open_permission
                        : net.fennora.carman.common.R.string.please_open_permission_on_phone);
                break;
        }
        return resultStr;
    }

    /**
     * Always returns an empty array; this bridge supplies no raw permission strings for any type.
     */
    @Override
    public String[] getRequestPermissions(int permissionType) {
        return new String[0];
    }

    @Override
    public void initDisplayContent(View permisisonView, AppPermission appPermission) {
        if (permisisonView instanceof PermissionActivityView) {
            ((PermissionActivityView) permisisonView).setPermissionInfo(appPermission);
        }
    }

    /**
     * True only when the top layer is a MirrorPermissionLayer that reports a repeated request; any
     * other top layer, or none, gives false.
     */
    @Override
    public boolean isAgainRequest() {
        BaseLayer layer = LayerRouter.getInstance().getTopFragment();
        return layer instanceof MirrorPermissionLayer && ((MirrorPermissionLayer) layer).isAgainRequest();
    }

    /**
     * Gives the same result as isAgainRequest; it differs only by the L.d call made before
     * returning true.
     */
    @Override
    public boolean isAgainRequestPermission() {
        BaseLayer layer = LayerRouter.getInstance().getTopFragment();
        if (layer instanceof MirrorPermissionLayer && ((MirrorPermissionLayer) layer).isAgainRequest()) {
            L.d(TAG, "isAgainRequest for FloatingMirror");
            return true;
        }
        return false;
    }

    /**
     * Both this and isVoiceAlive return a fixed false, so callers branching on them always take
     * the false path.
     */
    @Override
    public boolean isRequestMirrorProjection() {
        return false;
    }

    @Override
    public boolean isVoiceAlive() {
        return false;
    }

    /**
     * Wakes the screen only when the last remaining activity in ActivityStackManager is a
     * BaseActivity; with no activity or another type it does nothing.
     */
    @Override
    public void lightScreenAndDarkLater() {
        Activity activity = ActivityStackManager.getInstance().getLastRemainActivity();
        if (activity instanceof BaseActivity) {
            ScreenManager.wakeUpAndRelease();
        }
    }

    /**
     * Dismisses through PermissionDialogManager, the same manager that showFrontDialog and
     * showToSettingDialog use to show their dialogs.
     */
    @Override
    public void onFinish() {
        PermissionDialogManager.Companion.dismissDialog();
    }

    /**
     * Empty; a grant or denial passed here changes nothing.
     */
    @Override
    public void onHandleMediaProjectionPermission(boolean isGranted) {
    }

    /**
     * Either re-shows the still-missing permissions in the existing permission layer or takes that
     * layer off the car screen. Nothing happens when no layer is registered under the tag.
     */
    @Override
    public void onResetLayer(List<AppPermission> checkingPermissions) {
        // The lookup is by tag, so the layer may sit below the top of the stack; the removal below
        // therefore checks the top layer separately.
        BaseLayer layer = LayerRouter.getInstance().findFragmentByTag("MirrorPermissionLayer");
        BaseLayer topFragment = LayerRouter.getInstance().getTopFragment();
        L.d(TAG, "onResetLayer: removeLayer=" + layer + ", topLayer = "+ topFragment);
        CarConnection connection = PxcManager.getInstance(AppContext.getApplication()).getCarConnector();
        if (layer instanceof MirrorPermissionLayer) {
            // With float mirror active and supported, the remaining permissions are shown again in
            // the same layer and it stays in place. An empty list falls through to removal.
            if (OpenMirrorAppBridge.getImpl().isFloatMirror() && connection.isSupportFloatMirror()) {
                if (!checkingPermissions.isEmpty()) {
                    L.e(TAG, "againRequest permission");
                    ((MirrorPermissionLayer) layer).showPermissions(checkingPermissions);
                    return;
                }
            }
            ((MirrorPermissionLayer) layer).skipCallBackWhenPop();
            // popPrimaryLayer removes only the top layer, so the permission layer is popped when
            // it is on top and otherwise hidden where it sits. skipCallBackWhenPop has already
            // been called on it in both cases.
            if (topFragment instanceof MirrorPermissionLayer) {
                LayerRouter.getInstance().popPrimaryLayer();
            } else {
                LayerRouter.getInstance().hideFragmentInLayer(layer);
            }
        }
    }

    /**
     * Replaces the car screen with an OnlyTrueMirrorDialogLayer when the setup is mirror-only and
     * some permission is still missing. The tag argument is used only in the L.d call.
     */
    @Override
    public void onlySupportMirrorShowDialog(String tag) {
        L.d(TAG, "onlySupportMirrorShowDialog: from=" + tag);
        CarConnection connection = PxcManager.getInstance(AppContext.getApplication()).getCarConnector();
        final Application app = AppContext.getApplication();
        // Runs only for mirror-only setups: either Config.isOnlySupportMirror() is true, or the
        // connection is mirror-only and not in true-mirror mode.
        if (Config.isOnlySupportMirror() || (connection.isMirrorOnly() && !connection.isTrueMirrorMode())) {
            // These DialogTips are used only to build the permission list checked below; the
            // dialog layer is created without them.
            DialogTips alertTips = new DialogTips();
            alertTips.setShowLandScape(false);
            alertTips.setShowSafeDrive(false);
            alertTips.setShowToMirror(true);
            alertTips.setShowOperateOnPhone(12);
            alertTips.setSwitchFront(false);
            List<AppPermission> allPermission = PermissionEntityFactory.getCheckingPermissions(app, alertTips,  true);
            boolean isAllPermissionOk = PermissionCheck.isAllPermissionOk(allPermission);
            L.d(TAG, "onlySupportMirrorShowDialog: isOnlySupportMirror, isAllPermissionOk = " + isAllPermissionOk);
            // There are three early exits, in order: all permissions are granted, float mirror is
            // available, or the car is not connected. The car screen is replaced only when none of
            // them applies.
            if (isAllPermissionOk) {
                L.w(TAG, "onlySupportMirrorShowDialog: isOnlySupportMirror, return!");
                return;
            }
            if (OpenMirrorAppBridge.getImpl().isFloatMirror() && connection.isSupportFloatMirror()) {
                L.w(TAG, "onlySupportMirrorShowDialog: support float mirror, return!");
                return;
            }
            if (!connection.isConnected()) {
                L.w(TAG, "onlySupportMirrorShowDialog: not connect, return!");
                return;
            }
            // replaceAll swaps the whole primary layer stack for the dialog; when there is no
            // primary manager, nothing is shown.
            LayerManager carImpl = LayerRouter.getInstance().getPrimaryLayerManager();
            L.w(TAG, "onlySupportMirrorShowDialog: isOnlySupportMirror, show toTrueMirror Dialog");
            if (carImpl != null) {
                carImpl.replaceAll(new OnlyTrueMirrorDialogLayer());
            } else {
                L.d(TAG, "onlySupportMirrorShowDialog: carImpl is null");
            }
        }
    }

    /**
     * Reads the always-light setting from SettingsStore on every call and applies it, so it
     * reflects a change made since the last call.
     */
    @Override
    public void refreshScreenAlwaysLight() {
        Application application = AppContext.getApplication();
        boolean isScreenAlwaysLight = SettingsStore.getInstance(application).isScreenAlwaysLight(application);
        ScreenBrightnessUtils.refreshScreenAlwaysLight(isScreenAlwaysLight);
    }

    /**
     * Reports the refusal to the car by sending a PageStatusRequest over the current car
     * connection. It is public, and it is also called from the projection callback when no
     * projection comes back.
     */
    public void refuseMirrorProjection(){
        PageStatusRequest request = new PageStatusRequest(AppContext.getApplication());
        request.setPageStatus(101, 16384);
        PxcManager.getInstance(AppContext.getApplication()).getCarConnector().sendCommand(request);
    }

    /**
     * Obtains a media projection if none is running, then marks mirroring on and notifies the car.
     */
    @Override
    public void requestMirrorProjectionPermission() {
        // requestMediaProjectionBySelf needs a FragmentActivity, so with any other last activity,
        // or none, the whole call does nothing.
        Activity activity = ActivityStackManager.getInstance().getLastRemainActivity();
        if (activity instanceof FragmentActivity) {
            L.d(TAG, "requestMirrorProjection() activity:" + activity);
            MediaProjectService mediaProjectService = MediaProjectService.getInstance();
            if (!mediaProjectService.isProjectionStarted()) {
                AppStackChecker.release();
                TrueMirrorService.requestMediaProjectionBySelf((FragmentActivity) activity, ((projection, resultCode) -> {
                    // A null projection leads to refuseMirrorProjection. A non-null one takes the
                    // same three success steps as the already-started branch below.
                    if (projection != null) {
                        MediaProjectService.getInstance().setMirror(true);
                        sendTrueMirrorOpen();
                        // switchEc2Front is skipped whenever MediaProjectService reports
                        // isLhuMode(), both here and in the branch below.
                        if (!MediaProjectService.getInstance().isLhuMode()) {
                            PxcManager.getInstance(activity.getApplicationContext()).getCarConnector().switchEc2Front(" requestMirrorProjection() onResult");
                        }
                    } else {
                        refuseMirrorProjection();
                    }
                }));
            } else {
                // The projection is already running, so there is no prompt; the method only marks
                // mirroring on and notifies the car.
                MediaProjectService.getInstance().setMirror(true);
                sendTrueMirrorOpen();
                if (!MediaProjectService.getInstance().isLhuMode()) {
                    PxcManager.getInstance(AppContext.getApplication()).getCarConnector().switchEc2Front(" requestMirrorProjection() canUseTrueMirror");
                }
            }
        }
    }

    /**
     * Counterpart of refuseMirrorProjection: it calls setPageInfo with fixed values instead of
     * setPageStatus, and both are sent over the same car connection.
     */
    private void sendTrueMirrorOpen() {
        PageStatusRequest request = new PageStatusRequest(AppContext.getApplication());
        request.setPageInfo(101, 1, 2048);
        PxcManager.getInstance(AppContext.getApplication()).getCarConnector().sendCommand(request);
    }

    /**
     * While Bluetooth pairing is running, the action is handed to waitForPairing and a toast is
     * shown. Returning true then tells the caller not to proceed now. A null action is never
     * deferred, even during pairing.
     */
    @Override
    public boolean shouldWaitSelfRetry(Runnable action) {
        if (BluetoothPairManager.getInstance().isPairing() && action != null) {
            L.d(TAG, "wait requestPermission when show bluetooth");
            BluetoothPairManager.getInstance().waitForPairing(action::run);
            ToastUtil.showToastLong(net.fennora.carman.common.R.string.please_operate_on_mirror);
            return true;
        }
        return false;
    }

    /**
     * Acts only when the car is showing permission UI (see isShowPermissionOnCar) and a
     * MirrorPermissionLayer is on top.
     */
    @Override
    public void showFront() {
        BaseLayer layer = LayerRouter.getInstance().getTopFragment();
        if (isShowPermissionOnCar() && layer instanceof MirrorPermissionLayer) {
            ((MirrorPermissionLayer) layer).showFront();
        }
    }

    @Override
    public void showFrontDialog(Context context, AppPermission appPermission, PermissionDialogListener listener) {
        PermissionDialogManager.Companion.showPermissionDialogNullable(context, appPermission, listener);
    }

    /**
     * The view is shown only for permissions that are neither easy-connecting settings permissions
     * nor flagged as denied forever; otherwise it is hidden.
     */
    @Override
    public void showGuide(View permissionView, AppPermission appPermission) {
        if (appPermission != null && permissionView != null) {
            // The denied-forever flag is read from SpUtil under the permission's own key and
            // defaults to false when it was never stored.
            boolean isDeniedForever = SpUtil.getBoolean(AppContext.getApplication(), appPermission.getDeniedForeverKey(), false);
            if (!appPermission.isEasyConnectingSettingPermission() && !isDeniedForever) {
                permissionView.setVisibility(View.VISIBLE);
            } else {
                permissionView.setVisibility(View.GONE);
            }
        }
        // This part runs even when both arguments are null. On the car screen it resets an
        // existing top permission layer or pushes a new one built from the manager's current
        // checking list.
        if (PermissionRequestManager.getManager().showPermissionOnCar()) {
            BaseLayer layer = LayerRouter.getInstance().getTopFragment();
            if (layer instanceof MirrorPermissionLayer) {
                ((MirrorPermissionLayer) layer).resetDisplay();
            } else {
                MirrorPermissionLayer permissionLayer = new MirrorPermissionLayer();
                permissionLayer.initData(PermissionRequestManager.getManager().getCheckingPermissionList());
                LayerRouter.getInstance().showFragment(permissionLayer);
            }
        }
    }

    /**
     * True whenever ForegroundApp has an active activity, whatever that activity is.
     */
    @Override
    public boolean showPermissionActivityWhenFullScreen() {
        return ForegroundApp.getActiveActivity() != null;
    }

    /**
     * Puts nothing on the car screen itself. Under the same three conditions as
     * isShowPermissionOnCar it only shows the please_finish_permission_on_phone toast, and
     * otherwise it does nothing.
     */
    @Override
    public void showPermissionOnCar() {
        final CarConnection connection = PxcManager.getInstance(AppContext.getApplication()).getCarConnector();
        if (MediaProjectService.isCurrentDisplayDataReceiving() && connection.isConnected() && connection.isSessionReady()) {
            ToastUtil.showToastRes(net.fennora.carman.common.R.string.please_finish_permission_on_phone);
        }
    }

    /**
     * Returns the new layer as the OnShowFrontListener. It returns null when the car is not
     * showing permission UI or a MirrorPermissionLayer is already on top, so callers must handle
     * null.
     */
    @Override
    public PermissionRequestManager.OnShowFrontListener showRequestPermissionLayer(List<AppPermission> permissionList) {
        if (isShowPermissionOnCar()) {
            BaseLayer layer = LayerRouter.getInstance().getTopFragment();
            if (!(layer instanceof MirrorPermissionLayer)) {
                MirrorPermissionLayer permissionLayer = new MirrorPermissionLayer();
                permissionLayer.initData(permissionList);
                LayerRouter.getInstance().showFragment(permissionLayer);
                return permissionLayer;
            }
        }
        return null;
    }

    /**
     * All three must hold: display data is being received, the car is connected, and the session
     * is ready.
     */
    private boolean isShowPermissionOnCar() {
        CarConnection connector = PxcManager.getInstance(AppContext.getApplication()).getCarConnector();
        return MediaProjectService.isCurrentDisplayDataReceiving() && connector.isConnected() && connector.isSessionReady();
    }

    /**
     * Uses the same manager as showFrontDialog, but through showPermissionDialog rather than
     * showPermissionDialogNullable.
     */
    @Override
    public void showToSettingDialog(Context context, AppPermission appPermission, PermissionDialogListener listener) {
        PermissionDialogManager.Companion.showPermissionDialog(context, appPermission, listener);
    }

    /**
     * Hands the activity result to TrueMirrorService.handleActivityResult unchanged.
     */
    @Override
    public void startMirrorProjectionPermission(ActivityResult result) {
        TrueMirrorService.handleActivityResult(result);
    }
}
