/*
 * Handles taps on ConnectExplainView's five status labels, routing by view id and ignoring
 * disabled labels. Bluetooth and nearby-scan taps start a permission request whose result listener
 * continues the flow. Wi-Fi taps check Wi-Fi and GPS, drop any existing Wi-Fi Direct link, mark
 * the row as connecting and, for connect type 2, start the timeout countdown. Location taps go to
 * the host listener and hotspot taps open the confirmation dialog.
 */
package net.fennora.motofun.view;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Build;
import android.view.View;

import app.common.ToastHelper;

import net.fennora.carman.common.base.WifiDirectService;
import net.fennora.carman.common.view.ThrottledClickListener;
import net.fennora.carman.utils.L;
import net.fennora.carman.utils.NetUtils;
import net.fennora.carman.utils.PermissionCheck;
import net.fennora.carman.utils.WifiUtls;
import net.fennora.motofun.ConnectJumpManager;
import net.fennora.motofun.R;

class StatusClickListener extends ThrottledClickListener {
    final ConnectExplainView connectExplainView;

    StatusClickListener(ConnectExplainView connectExplainView) {
        this.connectExplainView = connectExplainView;
    }

    @Override
    public void onSingleClick(View v) {
        L.d("ConnectExplainView", "v == " + v.getId());
        if (v.getId() == R.id.tv_bt_status) {
            if (v.isEnabled()) {
                // From Android 12 on, the Bluetooth enable prompt waits for permission group 12;
                // BluetoothEnableListener opens it on a grant.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    PermissionCheck.startCheckPermission(12, new BluetoothEnableListener(this));
                } else {
                    Intent intentOpenBluetooth = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    connectExplainView.context.startActivity(intentOpenBluetooth);
                }
            }
        } else if (v.getId() == R.id.tv_scan_nearby_status) {
            if (v.isEnabled()) {
                PermissionCheck.startCheckPermission(12, new ScanNearbyPermissionListener(this));
            }
        } else if (v.getId() == R.id.tv_wifi_status) {
            if (v.isEnabled()) {
                // Wi-Fi is checked before GPS, so with both off only the Wi-Fi toast shows.
                if (!WifiUtls.isWifiTurnedOn(connectExplainView.context)) {
                    ToastHelper.showToast(connectExplainView.context, R.string.need_turn_on_wifi);
                } else if (!NetUtils.isOpenGPS(connectExplainView.context)) {
                    ToastHelper.showToast(connectExplainView.context, R.string.need_turn_on_gps);
                } else {
                    // An existing Wi-Fi Direct link is dropped before the new attempt.
                    if(WifiDirectService.wifiDirectConnected) {
                        WifiDirectService.disconnect(connectExplainView.getContext());
                    }
                    if (connectExplainView.listener != null) {
                        connectExplainView.listener.onWifiConnecting();
                    }
                    L.d("ConnectExplainView", "wifiItemStatus() connecting");
                    // onWifiDirectChange compares against this exact text to ignore a disconnect
                    // while connecting.
                    connectExplainView.tvWifiStatus.post(() -> connectExplainView.tvWifiStatus.setText(connectExplainView.context.getString(net.fennora.carman.common.R.string.connecting)));
                    // Only connect type 2 starts the countdown here.
                    if (ConnectJumpManager.getInstance(connectExplainView.getContext()).connectType == 2) {
                        connectExplainView.startWifiDirectCountDown();
                    }
                }
            }
        } else if (v.getId() == R.id.tv_location_status) {
            // With no listener set, location taps do nothing.
            if (v.isEnabled() && connectExplainView.listener != null) {
                connectExplainView.listener.onLocationClick();
            }
        } else if (v.getId() == R.id.tv_hotpoint_status) {
            if (v.isEnabled()) {
                connectExplainView.showHotPointSettingDialog();
            }
        }
    }
}
