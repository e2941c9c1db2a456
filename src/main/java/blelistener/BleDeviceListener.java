package blelistener;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

import net.fennora.carman.bluetooth.bean.IDevice;
import net.fennora.carman.bluetooth.bean.IErrorEvent;

/**
 * Follows what the BLE dispatcher does with devices: scans, found devices, connections, the
 * device's information, errors and the GATT characteristic found for writing.
 */
public interface BleDeviceListener {
    void onStartScan();

    void onStopScan();

    void onScanError(String error);

    void onScanDevice(IDevice device, boolean autoConnect);

    void onDeviceConnected(IDevice device);

    void onDeviceDisconnected(IDevice device, int reason);

    void onReadDeviceInfo(IDevice device);

    void onError(IErrorEvent error);

    default void onFoundBluetoothGatt(BluetoothGatt gatt, BluetoothGattCharacteristic target, boolean txEncodeSupport) {
    }
}
