/*
 * The grant state is read the same way on both routes, from whether notifications are enabled for
 * the app. The runtime route only changes what getPermissions returns and how requestPermission
 * asks. Off that route, getPermissions returns null and the request opens the settings page
 * instead of the launcher.
 */
package net.fennora.carman.permission;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

import androidx.activity.result.ActivityResultLauncher;
import androidx.core.app.NotificationManagerCompat;

import net.fennora.carman.common.base.AppContext;

/**
 * Type 18: the app may post notifications. From API 33 it is the runtime permission
 * POST_NOTIFICATIONS, requested through the permission launcher; below, notifications are switched
 * on in the app's notification settings.
 */
public class PostNotifyPermission extends AppPermission {

    /**
     * Both the device and the app's target must be API 33 or later; an app targeting lower on an
     * API 33 device takes the settings route.
     */
    private static boolean isRuntimePermission(Context context) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                && context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.TIRAMISU;
    }

    @Override
    public PermissionState getGrantState() {
        return NotificationManagerCompat.from(AppContext.getApplication()).areNotificationsEnabled()
                ? PermissionState.STATE_GRANT : PermissionState.STATE_DENY;
    }

    @Override
    public boolean isRequestable() {
        return true;
    }

    @Override
    public boolean isEasyConnectingSettingPermission() {
        return false;
    }

    @Override
    public int getType() {
        return 18;
    }

    @Override
    public String[] getPermissions() {
        return isRuntimePermission(AppContext.getApplication()) ? new String[]{Manifest.permission.POST_NOTIFICATIONS} : null;
    }

    @Override
    public void requestPermission(Context context, ActivityResultLauncher activityResultLauncher, ActivityResultLauncher fennoRaPermissionLauncher) {
        if (isRuntimePermission(context)) {
            // With no launcher given, the runtime route does nothing.
            if (activityResultLauncher != null) {
                activityResultLauncher.launch(getPermissions());
            }
        } else {
            Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            // The package name tells the settings page which app's notifications to show.
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
            context.startActivity(intent);
        }
    }
}
