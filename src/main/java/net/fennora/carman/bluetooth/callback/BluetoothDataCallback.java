/*
 * Callback contract through which Bluetooth device data, state changes and scan outcomes reach a
 * listener.
 */
package net.fennora.carman.bluetooth.callback;

import android.bluetooth.BluetoothDevice;

public interface BluetoothDataCallback {

    void onDataReceived(BluetoothDevice device, byte[] data);

    void onStateChanged(int state);

    void onScanError(String message);

    void onStopScan();
}
