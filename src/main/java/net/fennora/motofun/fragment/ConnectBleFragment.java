/*
 * Hosts a BLE scan view and closes the screen through the activity's back handling once that view
 * reports a found device or a finished scan. The view is not shown as a first display
 * (firstShow(false)), and the fragment only relays events and onDestroy to it.
 */
package net.fennora.motofun.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import blelistener.BleDeviceListener;

import net.fennora.carman.bluetooth.bean.IDevice;
import net.fennora.carman.bluetooth.bean.IErrorEvent;
import net.fennora.carman.common.base.BaseFragment;
import net.fennora.carman.qr.BleScanView;
import net.fennora.carman.qr.DeviceScanListener;
import net.fennora.motofun.R;

/**
 * Forwards every BleDeviceListener callback to the scan view.
 */
public class ConnectBleFragment extends BaseFragment implements BleDeviceListener {
    /**
     * Assigned only in initView, called from onCreateView. Listener events that arrive before
     * inflation or after a failed lookup are dropped by the null checks below.
     */
    private BleScanView scanView;


    private void initView(View contentView) {
        scanView = contentView.findViewById(R.id.v_ble_scan);
        scanView.firstShow(false);
        // Both outcomes leave the screen the same way. The found device is not used here because
        // connection events reach the view through the listener methods below.
        scanView.setOnActionListener(new DeviceScanListener() {
            @Override
            public void onDeviceFound(IDevice iDevice) {
                mActivity.onBackPressed();
            }

            @Override
            public void onFinish() {
                mActivity.onBackPressed();
            }
        });
    }

    @Override
    public String getSelfTag() {
        return "ConnectBleFragment";
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_connect_ble, container, false);
        initView(contentView);
        return contentView;
    }


    @Override
    public void onDestroy() {
        // The view exists only if onCreateView ran, so the null check covers a fragment destroyed
        // without ever being shown.
        if (null != scanView) scanView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onDeviceConnected(IDevice iDevice) {
        if (null != scanView) scanView.onDeviceConnected(iDevice);
    }

    @Override
    public void onDeviceDisconnected(IDevice iDevice, int reason) {
        if (null != scanView) scanView.onDeviceDisconnected(iDevice, reason);
    }

    @Override
    public void onError(IErrorEvent event) {
        if (null != scanView) scanView.onError(event);
    }

    @Override
    public void onReadDeviceInfo(IDevice iDevice) {
        if (null != scanView) scanView.onReadDeviceInfo(iDevice);
    }

    @Override
    public void onScanDevice(IDevice iDevice, boolean firstDevice) {
        if (null != scanView) scanView.onScanDevice(iDevice, firstDevice);
    }

    @Override
    public void onScanError(String message) {
        if (null != scanView) scanView.onScanError(message);
    }

    @Override
    public void onStartScan() {
        if (null != scanView) scanView.onStartScan();
    }

    @Override
    public void onStopScan() {
        if (null != scanView) scanView.onStopScan();
    }
}
