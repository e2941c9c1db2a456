/*
 * Receives button clicks from the pairing dialog and records on the BluetoothPairManager that the
 * user responded. Every button sets the manager's mClicked flag. The enter button then either
 * opens the Bluetooth settings from the given activity or dismisses the manager's dialog,
 * depending on openSettings.
 */
package net.fennora.carman.common.bluetoothpair;

import android.app.Activity;

import net.fennora.carman.common.base.mirror.MirrorStandardDialog.MirrorActionListener;
import net.fennora.carman.common.utils.BlueToothPhoneTools;

class PairDialogCallback extends MirrorActionListener {

    final BluetoothPairManager manager;
    final boolean openSettings;
    final Activity activity;

    PairDialogCallback(BluetoothPairManager manager, boolean openSettings, Activity activity) {
        this.manager = manager;
        this.openSettings = openSettings;
        this.activity = activity;
    }

    @Override
    public void onCancelClick() {
        manager.mClicked = true;
    }

    @Override
    public void onCenterEnterClick() {
        manager.mClicked = true;
    }

    @Override
    public void onEnterClick() {
        manager.mClicked = true;
        // When settings are opened, the manager's dialog is not dismissed here.
        if (openSettings) {
            BlueToothPhoneTools.requestBluetoothSettings(activity);
        } else {
            manager.dialog.dismiss();
        }
    }

}
