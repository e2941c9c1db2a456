/*
 * Shows the name, address and software revision of the device that BleDispatcher reports as
 * connected, read once when the layer is created. A back button closes the layer. With no
 * connected device, the three text views keep their layout text.
 */
package app.ble3;

import android.view.View;
import android.widget.TextView;

import ble.BleDispatcher;

import net.fennora.carman.bluetooth.bean.IDevice;
import net.fennora.carman.common.base.mirror.MirrorLayer;
import net.fennora.carman.common.view.ThrottledClickListener;
import net.fennora.motofun.R;

public class FirmwareInfoLayer extends MirrorLayer {
    private IDevice device;
    private TextView btNameView;
    private TextView btMacView;
    private TextView btVersionView;

    @Override
    public String TAG() {
        return "FirmwareInfoLayer";
    }

    @Override
    public int getLayoutId() {
        return R.layout.layer_firmware_info;
    }

    @Override
    public void onCreate(View view) {
        super.onCreate(view);
        initViews(view);
    }

    private void initViews(View view) {
        // Read once at creation, so a device that connects or changes later is not shown until the
        // layer is opened again.
        device = BleDispatcher.getInstance().getConnectedHudDevice();
        btNameView = view.findViewById(R.id.tv_bt_name);
        btMacView = view.findViewById(R.id.tv_bt_mac);
        btVersionView = view.findViewById(R.id.tv_bt_ver);

        if (device != null) {
            // Each value is placed into a localized prefix format string.
            btNameView.setText(String.format(getContext().getString(net.fennora.carman.common.R.string.firmware_info_name_pre), device.name));
            btMacView.setText(String.format(getContext().getString(net.fennora.carman.common.R.string.firmware_info_mac_pre), device.address));
            btVersionView.setText(String.format(getContext().getString(net.fennora.carman.common.R.string.firmware_info_ver_pre), device.softwareRevision));
        }
        // The back click goes through ThrottledClickListener, and its onSingleClick closes this
        // layer.
        view.findViewById(R.id.iv_back).setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onSingleClick(View v) {
                FirmwareInfoLayer.this.finish();
            }
        });
    }

}
