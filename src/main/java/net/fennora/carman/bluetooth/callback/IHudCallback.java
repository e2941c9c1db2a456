/*
 * Declares the HUD events the Bluetooth service reports to the app over Binder: the scan's start,
 * results, stop and error, connection and disconnection, device information, errors as
 * IErrorEvent, characteristic reads, writes and changes, bonding steps and service discovery.
 * Devices come either as the app's parcelable IDevice or as the platform's BluetoothDevice, and
 * GATT events pass the platform's characteristic object.
 */
package net.fennora.carman.bluetooth.callback;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import net.fennora.carman.bluetooth.bean.IDevice;
import net.fennora.carman.bluetooth.bean.IErrorEvent;

/**
 * Binder callback for the HUD's scan, connection and GATT events. The Bluetooth service runs in
 * the app's process and calls the registered object directly.
 */
public interface IHudCallback extends IInterface {

    void onStartScan() throws RemoteException;

    void onScanDevice(IDevice device, boolean isFound) throws RemoteException;

    void onStopScan() throws RemoteException;

    void onScanError(String msg) throws RemoteException;

    /**
     * Gives both the scanned IDevice and the platform BluetoothDevice it connected to.
     */
    void onDeviceConnected(IDevice device, BluetoothDevice bleDevice) throws RemoteException;

    void onDeviceDisconnected(IDevice device, int reason) throws RemoteException;

    void onReadDeviceInfo(IDevice device) throws RemoteException;

    void onError(IErrorEvent event) throws RemoteException;

    void onCharacteristicRead(BluetoothGattCharacteristic characteristic) throws RemoteException;

    void onCharacteristicWrite(BluetoothGattCharacteristic characteristic) throws RemoteException;

    /**
     * Passes the value bytes next to the characteristic, with an offset and a flag whose meaning
     * is set by the caller.
     */
    void onCharacteristicChanged(BluetoothGattCharacteristic characteristic, byte[] value, int offset, boolean isNew) throws RemoteException;

    void onBondingRequired(BluetoothDevice device, BluetoothGattCharacteristic characteristic) throws RemoteException;

    void onBonded(BluetoothDevice device, BluetoothGattCharacteristic characteristic, boolean state) throws RemoteException;

    void onBondingFailed(BluetoothDevice device, BluetoothGattCharacteristic characteristic) throws RemoteException;

    void onServicesDiscovered(IDevice device, BluetoothGattCharacteristic characteristic, boolean state) throws RemoteException;

    abstract class Stub extends Binder implements IHudCallback {
        private static final String DESCRIPTOR = "net.fennora.carman.bluetooth.callback.IHudCallback";

        /**
         * Registering under the descriptor is what lets the in-process service get this same
         * object back from its binder.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
