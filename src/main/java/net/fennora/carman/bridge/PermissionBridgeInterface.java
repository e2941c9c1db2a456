/*
 * Defines the contract the permission flow uses to reach the host app: prompt text, permission
 * entities, dialogs, on-car permission layers, screen wake-up and mirror projection. The nested
 * FennoRaPermission interface holds the numeric permission type codes. PermissionType is a
 * compile-time annotation that restricts int parameters to a set of those codes.
 * PermissionBridgeImpl implements both interfaces, which lets it use the codes without
 * qualification.
 */
package net.fennora.carman.bridge;

import android.content.Context;
import android.view.View;

import androidx.activity.result.ActivityResult;
import androidx.annotation.IntDef;
import androidx.annotation.NonNull;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

import net.fennora.carman.permission.AppPermission;
import net.fennora.carman.utils.DialogTips;
import net.fennora.carman.utils.PermissionCheck;
import net.fennora.carman.utils.PermissionRequestManager;

import listener.PermissionDialogListener;

public interface PermissionBridgeInterface {

    /**
     * The codes are unique ints from 1 to 22 but are not declared in numeric order: PERMISSION_MIX
     * is 10 and sits before 8 and 9. getRequestContent switches on these values, so changing one
     * changes which prompt it picks.
     */
    interface FennoRaPermission {
        int PERMISSION_READ_SDCARD = 1;//sd卡读取
        int PERMISSION_RECORDER = 2;//录音
        int PERMISSION_READ_CALL_LOG = 3;//读取通话记录
        int PERMISSION_READ_CONTACTS = 4;//读取联系人
        int PERMISSION_CALL_PHONE = 5;//拨打电话
        int PERMISSION_LOCATION = 6;//定位 合并
        int PERMISSION_READ_AND_WRITE_SDCARD = 7;//读写存储
        int PERMISSION_MIX = 10;//其他
        int PERMISSION_BACKGROUND_LOCATION = 8;//后台定位
        int PERMISSION_CAMERA = 9;//相机
        int PERMISSION_BLUETOOTH_CONNECT = 11;//蓝牙
        int PERMISSION_BLUETOOTH = 12;//蓝牙
        int PERMISSION_FRONT_LOCATION = 13;//前台定位
        int PERMISSION_READ_PHONE_STATE = 14;//读取本地手机信息权限
        int PERMISSION_NEARBY_DEVICES = 15;//附近设备权限
        int PERMISSION_READ_MEDIA_AUDIO = 16;//安卓13之后，音频读取
        int PERMISSION_FLOAT_WINDOW = 17;// 悬浮窗权限
        int PERMISSION_POST_NOTIFICATION_BAR = 18;//状态栏权限
        int PERMISSION_READ_NOTIFICATION = 19;//阅读通知
        int PERMISSION_CAST_SCREEN = 20;//hilink投射权限
        int PERMISSION_FOREGROUND_SERVICE = 21;//前台服务
        int PERMISSION_READ_MEDIA_IMAGES = 22;//读取图片
    }
    @IntDef({FennoRaPermission.PERMISSION_READ_SDCARD, FennoRaPermission.PERMISSION_RECORDER, FennoRaPermission.PERMISSION_READ_CALL_LOG,
            FennoRaPermission.PERMISSION_READ_CONTACTS, FennoRaPermission.PERMISSION_CALL_PHONE, FennoRaPermission.PERMISSION_LOCATION,
            FennoRaPermission.PERMISSION_MIX, FennoRaPermission.PERMISSION_BACKGROUND_LOCATION, FennoRaPermission.PERMISSION_CAMERA,
            FennoRaPermission.PERMISSION_BLUETOOTH_CONNECT, FennoRaPermission.PERMISSION_BLUETOOTH, FennoRaPermission.PERMISSION_FRONT_LOCATION,
            FennoRaPermission.PERMISSION_READ_PHONE_STATE, FennoRaPermission.PERMISSION_NEARBY_DEVICES, FennoRaPermission.PERMISSION_READ_MEDIA_AUDIO,
            FennoRaPermission.PERMISSION_FLOAT_WINDOW, FennoRaPermission.PERMISSION_POST_NOTIFICATION_BAR, FennoRaPermission.PERMISSION_READ_NOTIFICATION,
            FennoRaPermission.PERMISSION_CAST_SCREEN})
    @Retention(RetentionPolicy.SOURCE)
    @interface PermissionType {
    }

    /**
     * Receives the permissions still outstanding. In PermissionBridgeImpl a non-empty list can
     * keep the layer up to show them, while an empty one always leads to its removal.
     */
    void onResetLayer(List<AppPermission> checkingPermissions);

    boolean isRequestMirrorProjection();

    boolean isVoiceAlive();

    void onHandleMediaProjectionPermission(boolean isGranted);

    boolean isAgainRequest();

    void showFront();

    void showPermissionOnCar();

    void lightScreenAndDarkLater();

    void showFrontDialog(Context context, AppPermission appPermission, PermissionDialogListener listener);

    void showToSettingDialog(Context context, AppPermission appPermission, PermissionDialogListener listener);

    void onFinish();

    void initDisplayContent(View permissionView, AppPermission appPermission);

    void breakPermissionRequest();

    View createPermissionView(Context context);

    void startMirrorProjectionPermission(@NonNull ActivityResult result);

    void refreshScreenAlwaysLight();

    void requestMirrorProjectionPermission();

    boolean showPermissionActivityWhenFullScreen();

    void onlySupportMirrorShowDialog(String tag);

    /**
     * PermissionBridgeImpl returns an empty array for every type.
     */
    String[] getRequestPermissions(int mPermissionType);

    List<AppPermission> getFennoRaCheckingPermission(Context context, DialogTips dialogTips, boolean isShowPermissionOnCar);

    AppPermission getFloatCheckingPermission(Context context);

    /**
     * showPermissionOnCar selects between the car wording and the on-phone wording of the same
     * prompt.
     */
    String getRequestContent(int permissionType, boolean showPermissionOnCar);

    AppPermission getNotificationBarPermission(Context context);

    AppPermission getNotificationPermission(Context context);

    void showGuide(View permissionView, AppPermission appPermission);

    void onReadyRequestPermission();

    /**
     * Returning true means the bridge has taken the action to run later, so the caller should not
     * proceed now.
     */
    boolean shouldWaitSelfRetry(Runnable action);

    void onPermissionResult(int requestCode, boolean isGranted);

    /**
     * permissionType is checked against PermissionType at compile time only.
     */
    AppPermission getCommonPermission(Context context, @PermissionType int permissionType);

    AppPermission getCheckingPermissionFromCache(Context context, PermissionCheck.PermissionsCache permissionsCache);

    /**
     * May return null; a non-null result is the layer that is now shown for allPermissionList.
     */
    PermissionRequestManager.OnShowFrontListener showRequestPermissionLayer(List<AppPermission> allPermissionList);

    AppPermission getCastScreenPermission(Context context);

    boolean isAgainRequestPermission();

    boolean isPhone();
}
