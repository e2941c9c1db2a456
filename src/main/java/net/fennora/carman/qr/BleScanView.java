package net.fennora.carman.qr;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ble.BleDispatcher;
import blelistener.BleDeviceListener;
import net.fennora.carman.bluetooth.bean.IDevice;
import net.fennora.carman.bluetooth.bean.IErrorEvent;
import net.fennora.carman.ec.R;
import net.fennora.carman.utils.L;

/**
 * The HUDs that a BLE scan finds (the scan page's BLE tab, the connect list): firstShow starts
 * the scan, each device found is listed once, and a tap on one connects to it; when that device
 * has connected the listener hears onDeviceFound. Leaving stops the scans.
 */
public class BleScanView extends FrameLayout implements BleDeviceListener {
    private static final String TAG = "BleScanView";
    private final BluetoothDevicesAdapter adapter;
    private DeviceScanListener listener;
    private IDevice connecting;

    public BleScanView(Context context) {
        this(context, null);
    }

    public BleScanView(Context context, AttributeSet attrs) {
        super(context, attrs);
        adapter = new BluetoothDevicesAdapter(context, device -> {
            connecting = device;
            BleDispatcher.getInstance().connectHudDevice(device);
        });
        adapter.setItemLayoutId(R.layout.layout_bluetooth_device_item);
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(adapter);
        addView(list, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setOnActionListener(DeviceScanListener listener) {
        this.listener = listener;
    }

    /**
     * Starts listening and scanning; fromQr tells that the scan follows a QR code without an
     * address.
     */
    public void firstShow(boolean fromQr) {
        L.d(TAG, "firstShow fromQr:" + fromQr);
        BleDispatcher.getInstance().addListener(this);
        BleDispatcher.getInstance().startUiScan();
    }

    /**
     * Back leaves the list (the listener's onFinish) and is consumed.
     */
    public boolean onBackPress() {
        if (listener != null) {
            listener.onFinish();
        }
        return true;
    }

    public void onDestroyView() {
        BleDispatcher.getInstance().removeListener(this);
        BleDispatcher.getInstance().stopAllScans();
    }

    public void onDestroy() {
        onDestroyView();
    }

    @Override
    public void onScanDevice(IDevice device, boolean autoConnect) {
        if (device != null) {
            post(() -> {
                if (adapter.indexOf(device) < 0) {
                    adapter.addItem(device);
                    adapter.notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    public void onDeviceConnected(IDevice device) {
        if (connecting != null && listener != null) {
            IDevice found = connecting;
            connecting = null;
            post(() -> listener.onDeviceFound(found));
        }
    }

    @Override
    public void onDeviceDisconnected(IDevice device, int reason) {
        connecting = null;
        post(adapter::clearSelection);
    }

    @Override
    public void onError(IErrorEvent error) {
        connecting = null;
        post(adapter::clearSelection);
    }

    @Override
    public void onStartScan() {
    }

    @Override
    public void onStopScan() {
    }

    @Override
    public void onScanError(String error) {
        L.e(TAG, "scan error: " + error);
    }

    @Override
    public void onReadDeviceInfo(IDevice device) {
    }
}
