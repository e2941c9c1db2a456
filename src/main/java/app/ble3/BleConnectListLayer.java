/*
 * Hosts a Bluetooth scan view in the mirror map container and turns each device it reports into a
 * connection request. onCreate wires a scan listener, then starts the view with a flag read from
 * the "is_scan_qr" argument. Each found device is encoded into a URL and handed to
 * ConnectJumpManager, unless that manager reports the same device as already handled manually.
 * onDestroy tears down the view and stops every scan in BleDispatcher.
 */
package app.ble3;

import android.os.BaseBundle;
import android.view.View;

import ble.BleDispatcher;

import net.fennora.carman.bluetooth.bean.IDevice;
import net.fennora.carman.common.base.mirror.MirrorLayer;
import net.fennora.carman.qr.BleScanView;
import net.fennora.carman.qr.DeviceScanListener;
import net.fennora.carman.utils.L;
import net.fennora.motofun.ConnectJumpManager;
import net.fennora.motofun.R;

/**
 * 蓝牙连接列表布局
 */
public class BleConnectListLayer extends MirrorLayer {

    private BleScanView scanView;

    @Override
    public String TAG() {
        return "BleConnectListLayer";
    }

    @Override
    public int containerId() {
        return net.fennora.carman.common.R.id.mirror_map_container;
    }

    @Override
    public int getLayoutId() {
        return R.layout.layer_ble_connect_list;
    }

    @Override
    public void onCreate(View view) {
        super.onCreate(view);
        initScanView(view);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        scanView.onDestroyView();
        // Stops scans through the shared dispatcher so scanning does not outlive the layer.
        BleDispatcher.getInstance().stopAllScans();
    }

    private void initScanView(View view) {
        scanView = view.findViewById(R.id.v_ble_scan);
        scanView.setOnActionListener(new DeviceScanListener() {

            @Override
            public void onDeviceFound(IDevice device) {
                // The device name and address travel as query parameters of this URL. The same
                // string is used for both the duplicate check and connect.
                String url = String.format("http://www.download.example/down6/654/655/_motofun?action=64&name=%s&bm=%s",
                        device.name, device.address);
                if (ConnectJumpManager.getInstance(getContext()).isManualSameBleDevice(url)) return;

                L.d(TAG(), "onBleConnected " +
                        " deviceName =" + device.name
                        + "  deviceAddress = " + device.address);
                ConnectJumpManager.getInstance(getContext()).connect(url);
            }

            @Override
            public void onFinish() {
                finish();
            }
        });

        BaseBundle arguments = getArguments();
        // Stays false when no arguments are passed, and getBoolean also yields false when the key
        // is missing.
        boolean isScanQr = false;
        if (arguments != null) {
            isScanQr = arguments.getBoolean("is_scan_qr");
        }

        scanView.firstShow(isScanQr);
    }
}
