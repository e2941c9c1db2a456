/*
 * Continues a Bluetooth row tap after the permission request for group 12. On a grant it launches
 * the system prompt to turn Bluetooth on and hides the nearby-scan row; a denial does nothing.
 */
package net.fennora.motofun.view;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;

import net.fennora.carman.utils.PermissionCheck;

class BluetoothEnableListener implements PermissionCheck.RequestResultListener {
    final StatusClickListener statusClickListener;

    BluetoothEnableListener(StatusClickListener statusClickListener) {
        this.statusClickListener = statusClickListener;
    }

    @Override
    public void onResult(boolean success) {
        if (success) {
            Intent intentOpenBluetooth = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            statusClickListener.connectExplainView.context.startActivity(intentOpenBluetooth);
            statusClickListener.connectExplainView.visibleBtScanItem(false);
        }
    }
}
