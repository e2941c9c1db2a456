/*
 * Permission of type 17 that reads its grant state from
 * SettingsCompat.hasSystemAlertWindowPermission for the last remaining activity and, when asked,
 * opens one of two SettingsCompat screens depending on the device and API level.
 */
package net.fennora.carman.permission;

import android.content.Context;
import android.os.Build;

import androidx.activity.result.ActivityResultLauncher;

import net.fennora.carman.ActivityStackManager;
import net.fennora.carman.utils.BackgroundStartUtil;
import net.fennora.carman.utils.SettingsCompat;

public class OverlayPermission extends AppPermission {

    @Override
    public PermissionState getGrantState() {
        // The activity passed here is whatever ActivityStackManager holds last, which can be null
        // when none remains; the result in that case depends on SettingsCompat.
        if (SettingsCompat.hasSystemAlertWindowPermission(ActivityStackManager.getInstance().getLastRemainActivity())) {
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
        return 17;
    }

    @Override
    public void requestPermission(Context context, ActivityResultLauncher activityResultLauncher, ActivityResultLauncher fennoRaPermissionLauncher) {
        // The Vivo-specific screen is used only on Vivo devices at API 25 (N_MR1) or lower; a Vivo
        // phone on API 26, or any other phone, takes the general overlay request.
        if (BackgroundStartUtil.isVivo() && Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1) {
            SettingsCompat.manageDrawOverlaysForVivo(context);
        }else{
            SettingsCompat.requestOverLay(context);
        }
    }
}
