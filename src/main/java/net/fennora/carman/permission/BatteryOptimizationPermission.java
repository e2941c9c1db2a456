/*
 * Permission of type 24 that counts as granted only while
 * PermissionCheck.hasIgnoreBatteryOptimization reports so for the application context, and as
 * denied otherwise, never in the grant-and-request state. A request ignores all three arguments
 * and instead hands the activity from ActivityStackManager.getLastRemainActivity() to
 * PermissionCheck.requestIgnoreBatteryOptimization.
 */
package net.fennora.carman.permission;

import android.app.Activity;
import android.content.Context;

import androidx.activity.result.ActivityResultLauncher;

import net.fennora.carman.ActivityStackManager;
import net.fennora.carman.common.base.AppContext;
import net.fennora.carman.utils.PermissionCheck;

public class BatteryOptimizationPermission extends AppPermission {

    @Override
    public PermissionState getGrantState() {
        if (PermissionCheck.hasIgnoreBatteryOptimization(AppContext.getApplication())){
            return PermissionState.STATE_GRANT;
        }
        return PermissionState.STATE_DENY;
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
        return 24;
    }

    @Override
    public void requestPermission(Context context, ActivityResultLauncher activityResultLauncher, ActivityResultLauncher fennoRaPermissionLauncher) {
        Activity activity = ActivityStackManager.getInstance().getLastRemainActivity();
        // With no remaining activity the request does nothing and raises no error, so the caller
        // sees the state unchanged.
        if (activity != null){
            PermissionCheck.requestIgnoreBatteryOptimization(activity);
        }
    }
}
