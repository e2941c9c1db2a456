/*
 * Lists nearby Bluetooth devices for the user to pick and connect, switching one screen between
 * three states: a scanning animation, the device list and an empty hint. onViewCreated starts a
 * scan and registers a receiver for adapter on/off changes. BLE callbacks then add named devices
 * to the adapter, and the end of each scan decides between the list and the empty hint. A
 * connection stops scanning and leaves through the activity's back handling, while errors and
 * adapter shutdown show the empty hint with a retry path through connectAgain.
 */
package net.fennora.motofun.fragment;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ble.BleDispatcher;

import blelistener.BleDeviceListener;

import app.common.CarCallChecker;
import app.common.ToastHelper;

import net.fennora.carman.bluetooth.bean.IDevice;
import net.fennora.carman.bluetooth.bean.IErrorEvent;
import net.fennora.carman.common.base.AppContext;
import net.fennora.carman.fragment.BleFragment;
import net.fennora.carman.utils.L;
import net.fennora.motofun.R;
import net.fennora.motofun.view.BluetoothDevicesEmptyView;
import net.fennora.motofun.view.BluetoothScanningView;
import net.fennora.carman.qr.BluetoothDevicesAdapter;

public class ConnectBluetoothFragment extends BleFragment implements BleDeviceListener, BluetoothDevicesAdapter.OnDeviceConnectListener,
        BluetoothDevicesEmptyView.ConnectAgainListener {
    /**
     * True until the first disconnect or scan-stop callback. It lets the first of those events
     * after creation pass without stopping scans or changing the state.
     */
    private boolean firstScan = true;
    private ImageView scanImage;
    private TextView scanText;
    private BluetoothScanningView scanningView;
    private RecyclerView deviceList;
    private BluetoothDevicesEmptyView emptyView;
    private BluetoothDevicesAdapter devicesAdapter;
    /**
     * Values accepted by showStatus; any other value leaves the views untouched.
     */
    private final int STATUS_SCANNING = 1;
    private final int STATUS_LIST = 2;
    private final int STATUS_EMPTY = 3;

    private void bindViews(View contentView) {
        scanImage = contentView.findViewById(R.id.img_scan);
        scanText = contentView.findViewById(R.id.tv_scan);
        scanningView = contentView.findViewById(R.id.view_scanning);
        deviceList = contentView.findViewById(R.id.rc);
        emptyView = contentView.findViewById(R.id.view_empty);
        emptyView.setListener(this);
        // The adapter reports taps back through connect(IDevice) on this fragment.
        devicesAdapter = new BluetoothDevicesAdapter(mActivity, this);
        devicesAdapter.setItemLayoutId(R.layout.layout_bluetooth_device_item);
        deviceList.setLayoutManager(new LinearLayoutManager(mActivity));
        deviceList.setAdapter(devicesAdapter);
    }

    /**
     * Listens only for adapter on/off changes. The flag records the registration so
     * unregisterStateReceiver unregisters only a receiver that was registered.
     */
    private void registerStateReceiver() {
        Log.i("tag", "sendReceiver");
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        mActivity.registerReceiver(stateReceiver, filter);
        stateReceiverRegistered = true;
    }

    private void showStatus(int status) {
        switch (status) {
            case STATUS_SCANNING:
                scanningView.setVisibility(View.VISIBLE);
                scanningView.startScanAnim();
                deviceList.setVisibility(View.GONE);
                emptyView.setVisibility(View.GONE);
                break;
            case STATUS_LIST:
                // Only this state hides the scan image and text, and no state shows them again, so
                // they stay hidden once a list has appeared.
                scanImage.setVisibility(View.GONE);
                scanText.setVisibility(View.GONE);
                scanningView.setVisibility(View.GONE);
                scanningView.stopScanAnim();
                deviceList.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                break;
            case STATUS_EMPTY:
                scanningView.setVisibility(View.GONE);
                scanningView.stopScanAnim();
                deviceList.setVisibility(View.GONE);
                //蓝牙未开启时直接提示开启蓝牙
                if (!CarCallChecker.isBluetoothOn(getContext())) {
                    emptyView.setHintText(mActivity.getString(net.fennora.carman.common.R.string.bluetooth_need_turn_on_hint));
                } else {
                    if (devicesAdapter.getItemCount() <= 0) {
                        emptyView.setHintText(mActivity.getString(net.fennora.carman.common.R.string.has_none_bt_devices_scan_again));
                    }
                }
                emptyView.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    private void unregisterStateReceiver() {
        Log.i("tag", "stopReceiver");
        // The flag is cleared after unregistering, so a second call does not unregister the same
        // receiver twice.
        if (stateReceiverRegistered) {
            mActivity.unregisterReceiver(stateReceiver);
            stateReceiverRegistered = false;
        }
    }

    @Override
    public void connect(IDevice iDevice) {
        // Connection results come back through onDeviceConnected or onDeviceDisconnected.
        BleDispatcher.getInstance().connectHudDevice(iDevice);
    }

    @Override
    public void connectAgain() {
        if (!CarCallChecker.isBluetoothOn(mActivity)) {
            ToastHelper.showToast(mActivity, getString(net.fennora.carman.common.R.string.bluetooth_closed));
            return;
        }
        startScan();
        // Resetting the selection to -1 clears the highlighted row so the new scan starts with no
        // device marked.
        devicesAdapter.setSelectedPosition(-1);
    }

    @Override
    public String getSelfTag() {
        return "ConnectBluetoothFragment";
    }

    @Override
    protected void onScanTimeout() {
    }

    private boolean stateReceiverRegistered = false;

    private BroadcastReceiver stateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // An intent without the extra yields 0, which matches neither case and is ignored.
            // Intermediate states such as turning on or off are ignored too.
            int blueState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
            L.d("ConnectBluetoothFragment", "blueState === " + blueState);
            switch (blueState) {
                case BluetoothAdapter.STATE_ON:
                    // The scan is started straight from the dispatcher here, so the disconnect
                    // step in startScan is skipped.
                    BleDispatcher.getInstance().startUiScan();
                    showStatus(STATUS_SCANNING);
                    break;
                case BluetoothAdapter.STATE_OFF:
                    showStatus(STATUS_EMPTY);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Unnamed devices (null or empty name) are skipped. For example, a new device with three items
     * listed is added at index 3; if connectNow is set it is selected, and row 3 is reported as
     * inserted. A known device at index 1 with connectNow is selected and row 1 is reported as
     * changed. A known device without connectNow causes no update.
     */
    public synchronized void addDevice(IDevice device, boolean connectNow) {
        String name = device.name;
        if (name != null && name.length() > 0) {
            int indexDevices = devicesAdapter.indexOf(device);
            boolean added = indexDevices == -1;
            if (added) {
                L.d("ConnectBluetoothFragment", "add  device == " + device + "\n autoConnect == " + connectNow);
                devicesAdapter.addItem(device);
                indexDevices = devicesAdapter.getItemCount() - 1;
            }
            if (connectNow) {
                devicesAdapter.setSelectedPosition(indexDevices);
            }
            if (added) {
                devicesAdapter.notifyItemInserted(indexDevices);
            } else if (connectNow) {
                devicesAdapter.notifyItemChanged(indexDevices);
            }
        }
    }

    @Override
    protected void startScan() {
        if (null != mActivity) {
            if (!CarCallChecker.isBluetoothOn(mActivity)) {
                showStatus(STATUS_EMPTY);
            } else {
                if (BleFragment.canScan()) {
                    // Drops any current device connection before scanning, so the list is filled
                    // while no device is connected.
                    BleDispatcher.getInstance().disconnectHudDevice(true);
                    BleDispatcher.getInstance().startUiScan();
                    showStatus(STATUS_SCANNING);
                } else {
                    // When canScan() refuses, the system is asked to enable Bluetooth and no scan
                    // starts; a later STATE_ON broadcast starts it.
                    startActivity(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE));
                }
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the root's layout parameters are not taken from the
        // container.
        View contentView = LayoutInflater.from(mActivity).inflate(R.layout.fragment_connect_bluetooth, null);
        bindViews(contentView);
        return contentView;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Paired with the registration in onViewCreated, so the receiver lives exactly as long as
        // the view.
        unregisterStateReceiver();
    }

    @Override
    public void onDeviceConnected(IDevice iDevice) {
        L.d("ConnectBluetoothFragment", "onDeviceConnected()  device == " + iDevice);
        // Scanning is stopped before leaving so the dispatcher does not keep scanning behind the
        // previous screen.
        BleDispatcher.getInstance().stopAllScans();
        Activity activity = mActivity;
        if (null != activity) {
            activity.onBackPressed();
        }
    }

    @Override
    public void onDeviceDisconnected(IDevice iDevice, int reason) {
        L.d("ConnectBluetoothFragment", "onDeviceDisconnected() code ==  " + reason);
        // The first disconnect after creation only clears firstScan and leaves scans running;
        // later ones stop all scans.
        if (!firstScan) {
            BleDispatcher.getInstance().stopAllScans();
        }
        firstScan = false;
        String s = getDisconnectMessage(reason);
        // Only a non-empty message from getDisconnectMessage shows a toast and the empty hint. An
        // empty message leaves the current state as it is.
        if (s.length() > 0) {
            ToastHelper.showToast(AppContext.getApplication(), s);
            showStatus(STATUS_EMPTY);
        }
    }

    @Override
    public void onError(IErrorEvent event) {
        L.d("ConnectBluetoothFragment", "onError()");
        showStatus(STATUS_EMPTY);
    }

    @Override
    public void onReadDeviceInfo(IDevice iDevice) {
    }

    @Override
    public void onScanDevice(IDevice iDevice, boolean firstDevice) {
        L.d("ConnectBluetoothFragment", "onScanDevice()");
        addDevice(iDevice, firstDevice);
        // Each found device restarts the base class scan timeout, so the scan keeps running while
        // devices keep appearing.
        super.resetScanTimeout();
    }

    @Override
    public void onScanError(String message) {
        L.d("ConnectBluetoothFragment", "onScanError()");
        showStatus(STATUS_EMPTY);
    }

    @Override
    public void onStartScan() {
        L.d("ConnectBluetoothFragment", "onStartScan()");
    }

    @Override
    public void onStopScan() {
        L.d("ConnectBluetoothFragment", "onStopScan()");
        // Checks run in order: Bluetooth off shows the empty hint; the first stop only clears
        // firstScan and keeps the scanning view; an empty list shows the empty hint; otherwise the
        // list appears with its layout animation replayed.
        if (!CarCallChecker.isBluetoothOn(getContext())) {
            L.d("ConnectBluetoothFragment", "showStauts(STATUS_EMPTY);");
            showStatus(STATUS_EMPTY);
            return;
        } else if (firstScan) {
            L.d("ConnectBluetoothFragment", "isFirst");
            firstScan = false;
            return;
        } else if (devicesAdapter.getItemCount() <= 0) {
            showStatus(STATUS_EMPTY);
            return;
        }
        showStatus(STATUS_LIST);
        deviceList.scheduleLayoutAnimation();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The animation starts here as well as in showStatus because startScan may show the empty
        // hint instead. The receiver is registered after the first scan request.
        scanningView.startScanAnim();
        startScan();
        registerStateReceiver();
    }
}
