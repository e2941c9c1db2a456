/*
 * Tracks whether the app may read notifications and sends the user to the system
 * notification-listener settings to grant it. getGrantState checks three things in order and stops
 * at the first that gives an answer: direct mirroring through MediaProjectService, a stored flag
 * combined with defaultGranted, and the system list of enabled listeners. requestPermission
 * ignores its context and launchers and opens the settings screen from the activity that
 * ActivityStackManager returns.
 */
package net.fennora.carman.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import androidx.activity.result.ActivityResultLauncher;

import app.debug.AppUtil;
import net.fennora.carman.ActivityStackManager;
import net.fennora.carman.common.base.AppContext;
import net.fennora.carman.common.base.MediaProjectService;
import net.fennora.carman.utils.L;
import net.fennora.carman.utils.SpUtil;

public class ReadNotificationPermission extends AppPermission {


    /**
     * Reads the stored boolean under "wechat_enable_status", with false as the fallback argument.
     */
    private static boolean isWechatNotifyEnabled() {
        return SpUtil.getBoolean(AppContext.getApplication(), "wechat_enable_status", false);
    }

    /**
     * 1. 是否可以直接投屏<br/>
     * 2. 微信开关是否开启<br/>
     * 3. 是否在通知权限列表里有当前应用
     *
     * @return 授权状态
     */
    @Override
    public PermissionState getGrantState() {
        // When direct mirroring is available the permission counts as granted, and no setting is
        // read.
        if (MediaProjectService.getInstance().canUseDirectMirror()) {
            return PermissionState.STATE_GRANT;
        }
        // defaultGranted is true and nothing here changes it, so when the stored flag is false the
        // result is granted without checking the system list.
        if (!isWechatNotifyEnabled() && defaultGranted) {
            return PermissionState.STATE_GRANT;
        }
        String packageName = AppUtil.getPackageName();
        String permissions = Settings.Secure.getString(AppContext.getApplication().getContentResolver(),
                "enabled_notification_listeners");
        L.d("CheckingNotificationPermission", "permissions:" + permissions + "   packageName:" + packageName
        );
        // The secure setting lists enabled listener components as package/class entries. Matching
        // "package/" finds the app's entry: for a package "a.b", the entry "a.b/a.b.Svc" matches.
        // A null setting counts as denied.
        boolean granted = permissions != null ? permissions.contains(packageName + "/") : false;
        if (granted) {
            return PermissionState.STATE_GRANT;
        }
        return PermissionState.STATE_DENY;
    }

    /**
     * Starts true, which lets the stored-flag check alone decide that the permission is granted.
     */
    private boolean defaultGranted = true;

    @Override
    public boolean isRequestable() {
        return true;
    }

    @Override
    public boolean isEasyConnectingSettingPermission() {
        return true;
    }

    @Override
    public int getType() {
        return 19;
    }

    /**
     * Opens the system's notification-listener settings screen by its action string. Nothing opens
     * when no activity is returned.
     */
    @Override
    public void requestPermission(Context context, ActivityResultLauncher activityResultLauncher, ActivityResultLauncher permissionsResultLauncher) {
        Intent intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
        Activity activity = ActivityStackManager.getInstance().getLastRemainActivity();
        if (activity != null) {
            activity.startActivity(intent);
        } else {
            L.e("CheckingNotificationPermission", "activity null");
        }
    }
}
