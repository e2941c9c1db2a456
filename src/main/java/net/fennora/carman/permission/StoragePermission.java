/*
 * Tracks all-files storage access and asks for it. On API 30 (R) and later, getGrantState depends
 * on Environment.isExternalStorageManager. Below that it always reports granted. requestPermission
 * acts only on API 30 and later, through PermissionCheck.
 */
package net.fennora.carman.permission;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Environment;

import androidx.activity.result.ActivityResultLauncher;

import net.fennora.carman.utils.L;
import net.fennora.carman.utils.PermissionCheck;

public class StoragePermission extends AppPermission {


    @Override
    public PermissionState getGrantState() {
        // Below API 30 the all-files access check does not apply, so the permission counts as
        // granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (Environment.isExternalStorageManager()) {
                return PermissionState.STATE_GRANT;
            } else {
                return PermissionState.STATE_DENY;
            }
        } else {
            return PermissionState.STATE_GRANT;
        }
    }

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
        return 25;
    }

    @Override
    public void requestPermission(Context context, ActivityResultLauncher activityResultLauncher, ActivityResultLauncher permissionsResultLauncher) {
        if (context != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // The context must be an Activity, or this cast throws ClassCastException. On
                // versions below API 30 nothing is requested.
                PermissionCheck.requestStoryPermission((Activity) context);
            }
        } else {
            L.e("CheckingStoryPermission", "requestPermission: activity is null");
        }
    }
}
