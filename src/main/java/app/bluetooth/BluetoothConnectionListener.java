/*
 * Callback contract for reporting Bluetooth devices as they are found, connected and disconnected.
 */
package app.bluetooth;

import android.bluetooth.BluetoothDevice;

public interface BluetoothConnectionListener {
    void onDeviceFound(BluetoothDevice device);
    void onDeviceConnected(BluetoothDevice device);
    void onDeviceDisconnected(BluetoothDevice device);
}
