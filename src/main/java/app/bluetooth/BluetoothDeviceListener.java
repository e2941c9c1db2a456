/*
 * Callback contract for Bluetooth bonding progress, bond and connection state changes, and device
 * removal; each method receives the affected device.
 */
package app.bluetooth;

import android.bluetooth.BluetoothDevice;

public interface BluetoothDeviceListener {
    void onBonding(BluetoothDevice device);
    void onBonded(BluetoothDevice device);
    void onBondNone(BluetoothDevice device);
    void onConnectionStateChanged(BluetoothDevice device, int connectionState);
    void onBondStateChanged(BluetoothDevice device, int bondState);
    void onDeviceRemoved(BluetoothDevice device);
}
