/*
 * Permission of type 26 whose grant state comes from ForegroundApp.hasUsageStatsPermission on the
 * application context, and which asks for access by passing the given context to
 * ForegroundAppDetector.requestUsageAccess; neither launcher is used and the state is never
 * grant-and-request.
 */
package net.fennora.carman.permission;

import android.content.Context;

import androidx.activity.result.ActivityResultLauncher;

import app.common.ForegroundApp;
import app.common.ForegroundAppDetector;

import net.fennora.carman.common.base.AppContext;

public class NotificationPermission extends AppPermission {

    @Override
    public PermissionState getGrantState() {
        if (ForegroundApp.hasUsageStatsPermission(AppContext.getApplication())) {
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
        return 26;
    }

    @Override
    public void requestPermission(Context context, ActivityResultLauncher activityResultLauncher, ActivityResultLauncher fennoRaPermissionLauncher) {
        ForegroundAppDetector.requestUsageAccess(context);
    }

}
