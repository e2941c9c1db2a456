/*
 * Mirrors the HUD controller for WRC devices: a BleScanner feeds the results from
 * ScanParser.parseNamedDevice to a WrcNsManager, and scan events go to the hub's WRC stub.
 * Unparsed results and results arriving while the manager reports scanning are dropped. A bonded
 * device is connected if nothing is connected, and each kept result is reported with its bond
 * flag. Device getters wrap the manager's devices in IWrcDevice.
 */
package net.fennora.carman.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

import app.ble2.BleErrorCode;
import scan.BleScanner;
import app.bluetooth.scan.ScanParser;
import bluetooth.WrcNsManager;

import net.fennora.carman.bluetooth.bean.IDevice;
import net.fennora.carman.bluetooth.bean.IErrorEvent;
import net.fennora.carman.bluetooth.bean.IWrcDevice;
import net.fennora.carman.bluetooth.callback.BluetoothCallbackHub;
import net.fennora.carman.bluetooth.callback.BluetoothDataCallback;

class WrcBluetoothController {

    private BluetoothCallbackHub callback;
    private WrcNsManager manager;
    private BleScanner scanner;

    WrcBluetoothController(Context context, BluetoothCallbackHub callback) {
        this.callback = callback;
        // The callback reads manager, which is assigned after the scanner is created, so no scan
        // data may arrive before the constructor finishes.
        scanner = new BleScanner(new BluetoothDataCallback() {
            @Override
            public void onDataReceived(BluetoothDevice device, byte[] data) {
                IDevice adapter = ScanParser.parseNamedDevice(device, data);
                if (adapter == null) {
                    return;
                }
                if (manager.isScanning()) {
                    return;
                }
                // A bonded device is connected right away while nothing else is connected
                boolean bonded = manager.isBonded(adapter);
                if (bonded && manager.getConnectionState() == BluetoothProfile.STATE_DISCONNECTED) {
                    manager.connectDevice(adapter);
                }
                callback.getWrcStub().onScanDevice(adapter, bonded);
            }

            @Override
            public void onStateChanged(int state) {
                // Any state value is reported as a scan start.
                callback.getWrcStub().onStartScan();
            }

            @Override
            public void onScanError(String error) {
                callback.getWrcStub().onScanError(error);
            }

            @Override
            public void onStopScan() {
                callback.getWrcStub().onStopScan();
            }
        });
        manager = new WrcNsManager(context, callback);
    }

    public void connect(IDevice device) {
        // Only a fully disconnected manager starts a connect; otherwise an ERROR_CONNECTING event
        // goes to the hub's HUD stub.
        if (manager.getConnectionState() == BluetoothProfile.STATE_DISCONNECTED) {
            manager.connectDeviceRetry(device);
        } else {
            callback.getHudStub().onError(new IErrorEvent(BleErrorCode.ERROR_CONNECTING));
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

    /**
     * The flag goes to the manager's disconnect call; the scanner's own scanning flag is set by
     * setScanEnabled.
     */
    void setScanning(boolean scanning) {
        manager.disconnect(scanning);
    }

    /**
     * Builds a new wrapper on each call, so two calls do not return the same object; null when
     * nothing is connected.
     */
    IWrcDevice getConnectedWrcDevice() {
        IDevice device = manager.getConnectedDevice();
        if (device != null) {
            return new IWrcDevice(device);
        }
        return null;
    }

    IWrcDevice getPendingWrcDevice() {
        IDevice device = manager.getConnectingDevice();
        if (device != null) {
            return new IWrcDevice(device);
        }
        return null;
    }


    void setScanEnabled(boolean enabled) {
        scanner.setScanning(enabled);
    }

    /**
     * Releases the scanner and clears the manager's state; close only closes the scanner.
     */
    public void disconnect() {
        scanner.release();
        manager.clearState();
    }

}
