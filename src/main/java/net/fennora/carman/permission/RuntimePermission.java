/*
 * Describes an ordinary runtime permission that is defined by a type number and an array of
 * permission names. The array is either set from outside or, if absent, looked up through
 * PermissionCheck for the type. The grant check, the denied-forever key and requestPermission all
 * read the array through getPermissions or the field. isRequestable and
 * isEasyConnectingSettingPermission both return false.
 */
package net.fennora.carman.permission;

import android.content.Context;

import androidx.activity.result.ActivityResultLauncher;

import java.util.Arrays;

import net.fennora.carman.common.base.AppContext;
import net.fennora.carman.utils.PermissionCheck;

public class RuntimePermission extends AppPermission {

    /**
     * Returned by getType. It stays 0 until setPermissionType is called.
     */
    private int permissionType;

    /**
     * Built on the first call that finds an explicit array, then reused even if setPermissions is
     * called again later.
     */
    private String deniedForeverKey;

    public void setPermissionType(int permissionType) {
        this.permissionType = permissionType;
    }

    public void setPermissions(String[] permissions) {
        this.permissions = permissions;
    }

    /**
     * 默认返回允许
     *
     * @return 是否获取权限
     */

    @Override
    public PermissionState getGrantState() {
        // With no names from either source the result is granted. Otherwise all listed names go to
        // PermissionCheck.checkPermissionGrant.
        if (getPermissions() != null) {
            return PermissionCheck.checkPermissionGrant(AppContext.getApplication(), getPermissions())
                    ? PermissionState.STATE_GRANT : PermissionState.STATE_DENY;
        }
        return PermissionState.STATE_GRANT;
    }

    @Override
    public String getPermissionKey() {
        return super.getPermissionKey();
    }

    @Override
    public String[] getPermissions() {
        // An explicitly set array takes priority; otherwise the names are looked up again for the
        // current type on every call.
        return permissions != null ? permissions : PermissionCheck.getRequestPermissions(getType());
    }

    @Override
    public String getDeniedForeverKey() {
        if (deniedForeverKey != null) {
            return deniedForeverKey;
        }
        if (permissions != null) {
            // Only the explicit array is used here, not the fallback. For example, names a and b
            // give "[a, b]-deniedForever".
            deniedForeverKey = String.format("%s-deniedForever", Arrays.toString(permissions));
            return deniedForeverKey;
        }
        // With no explicit array the parent's key is returned and nothing is cached, so a later
        // setPermissions can still produce a per-array key.
        return super.getDeniedForeverKey();
    }

    @Override
    public boolean isRequestable() {
        return false;
    }

    @Override
    public boolean isEasyConnectingSettingPermission() {
        return false;
    }

    @Override
    public int getType() {
        return permissionType;
    }

    @Override
    public void requestPermission(Context context, ActivityResultLauncher activityResultLauncher, ActivityResultLauncher permissionsResultLauncher) {
        String[] permissions = getPermissions();
        // Uses only the first launcher and hands it the name array. permissionsResultLauncher is
        // never used, and nothing happens when the launcher or the names are null.
        if (activityResultLauncher != null && permissions != null) {
            activityResultLauncher.launch(permissions);
        }

    }
}
