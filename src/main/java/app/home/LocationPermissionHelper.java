/*
 * Provides the fine and coarse location permission names, plus a notice dialog whose confirm
 * action opens the system location source settings screen. The dialog comes from
 * VirtualDialogFactory, and nothing is shown when the factory returns null.
 */
package app.home;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import net.fennora.carman.common.R;
import net.fennora.carman.common.dialog.StandardDialog;
import net.fennora.carman.common.dialog.VirtualDialogFactory;

public abstract class LocationPermissionHelper {

    public static final String[] locationPermissions = new
        String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    public static void showLocationDialog(Context context) {
        StandardDialog standardDialog = VirtualDialogFactory.createDialog(StandardDialog.class);
        if (standardDialog != null) {
            standardDialog.setTitle(R.string.notice);
            standardDialog.setContent(net.fennora.motofun.R.string.open_location_permission_self);
            standardDialog.setActionListener(new StandardDialog.StandardDialogListener() {
                @Override
                public void onEnter() {
                    // Starting an activity from a non-Activity context would need
                    // FLAG_ACTIVITY_NEW_TASK. So the settings screen opens only for Activity
                    // contexts; for any other context, confirming just closes the notice.
                    if (context instanceof Activity) {
                        ((Activity) context).startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                }
            });
            standardDialog.show();
        }
    }
}
