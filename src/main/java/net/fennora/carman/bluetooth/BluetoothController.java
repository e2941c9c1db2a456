/*
 * Pairs a BleScanner with a HudBleManager and routes every scanner event to the HUD stub of the
 * shared BluetoothCallbackHub. Each scan result is parsed with ScanParser.parseUuidDevice. It is
 * dropped when it cannot be parsed or while the manager reports scanning. A bonded device is
 * connected at once if the manager is disconnected, and each kept result is reported with its bond
 * flag. The other methods forward to the scanner or the manager; read the manager call each one
 * makes to see what it does.
 */
package net.fennora.carman.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

import app.ble2.BleErrorCode;
import scan.BleScanner;
import app.bluetooth.scan.ScanParser;
import hud.ble.HudBleManager;

import net.fennora.carman.bluetooth.bean.IDevice;
import net.fennora.carman.bluetooth.bean.IErrorEvent;
import net.fennora.carman.bluetooth.callback.BluetoothCallbackHub;
import net.fennora.carman.bluetooth.callback.BluetoothDataCallback;

class BluetoothController {


    private BleScanner scanner;
    private HudBleManager manager;
    private BluetoothCallbackHub callback;

    BluetoothController(Context context, BluetoothCallbackHub callback) {
        this.callback = callback;
        // This callback reads manager, which is only assigned after the scanner is built, so
        // scanning must not start before the constructor returns.
        scanner = new BleScanner(new BluetoothDataCallback() {
            @Override
            public void onDataReceived(BluetoothDevice device, byte[] data) {
                IDevice adapter = ScanParser.parseUuidDevice(device, data);
                // Null means the advertisement did not parse into a device, so it is neither
                // connected nor reported.
                if (adapter == null) {
                    return;
                }
                // While the manager reports scanning, results are ignored entirely, including
                // bonded ones.
                if (manager.isScanning()) {
                    return;
                }
                // A bonded device is connected right away while nothing else is connected
                boolean bonded = manager.isBonded(adapter);
                if (bonded && manager.getConnectionState() == BluetoothProfile.STATE_DISCONNECTED) {
                    manager.connectToDevice(adapter);
                }
                // Reported whether or not a connect was started; bonded tells listeners which case
                // applied.
                callback.getHudStub().onScanDevice(adapter, bonded);
            }

            @Override
            public void onStateChanged(int state) {
                // The state value is not examined; every state change is reported as a scan start.
                callback.getHudStub().onStartScan();
            }

            @Override
            public void onScanError(String error) {
                callback.getHudStub().onScanError(error);
            }

            @Override
            public void onStopScan() {
                callback.getHudStub().onStopScan();
            }
        });
        manager = new HudBleManager(context, callback);
    }


    public void disconnect() {
        manager.readHudCharacteristic();
    }

    void sendData(byte[] data, int len) {
        manager.writeHudData(data, len);
    }

    void setEnabled(boolean enabled) {
        if (enabled) {
            manager.startNotification();
        } else {
            manager.stopNotification();
        }
    }

    final void startScan() {
        scanner.startScan();
    }

    final void stopScan() {
        scanner.stopScan();
    }

    final void close() {
        scanner.close();
    }

    void setScanning(boolean scanning) {
        scanner.setScanning(scanning);
    }

    void setMode(int mode) {
        manager.changeMtu(mode);
    }

    /**
     * Unlike close, this also releases the scanner and drops the manager's pending callbacks.
     */
    public void release() {
        scanner.release();
        manager.clearPendingCallbacks();
    }

    public void connect(IDevice device) {
        // A second connect is not queued: unless the manager is fully disconnected, the request is
        // refused with an ERROR_CONNECTING event on the HUD stub.
        if (manager.getConnectionState() == BluetoothProfile.STATE_DISCONNECTED) {
            manager.connectToDeviceAgain(device);
        } else {
            callback.getHudStub().onError(new IErrorEvent(BleErrorCode.ERROR_CONNECTING));
        }
    }


    void setTimeout(int timeout) {
        manager.setConnectionPriority(timeout);
    }

    void setAutoConnect(boolean autoConnect) {
        manager.disconnectDevice(autoConnect);
    }

    IDevice getConnectedDevice() {
        return manager.getConnectedDevice();
    }

    /**
     * Returns the device the manager is still connecting to, not the connected one.
     */
    IDevice getPendingDevice() {
        return manager.getConnectingDevice();
    }
}
