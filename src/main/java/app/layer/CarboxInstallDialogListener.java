/*
 * Handles the buttons of the install-permission dialog shown by CarboxInstallLayer: confirm opens
 * the system screen for allowing installs from unknown sources and sets the layer's
 * pendingInstallPermission flag, which CarboxInstallLayer.onActivityResume reads to retry the
 * install.
 */
package app.layer;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;

import net.fennora.carman.ActivityStackManager;
import net.fennora.carman.common.base.mirror.MirrorStandardDialog;

class CarboxInstallDialogListener extends MirrorStandardDialog.MirrorActionListener {

    final CarboxInstallLayer layer;

    CarboxInstallDialogListener(CarboxInstallLayer ccl) {
        layer = ccl;
    }

    @Override
    public void onCancelClick() {
        super.onCancelClick();
    }

    @Override
    public void onCenterEnterClick() {
        super.onCenterEnterClick();
    }

    @Override
    public void onEnterClick() {
        Activity topActivity = ActivityStackManager.getInstance().getCurrentActivity();
        // With no current activity nothing is opened and the flag stays false, so the layer will
        // not retry.
        if (topActivity != null) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
            topActivity.startActivity(intent);
            layer.pendingInstallPermission = true;
        }
    }
}
