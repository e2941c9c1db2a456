/*
 * Declares the events a tyre pressure sensor reports to the app over Binder: scan, connection and
 * errors as in the other device callbacks, plus device information, tyre data, tyre change and
 * tyre study success. Scan and connection events pass an IDevice, while device information, tyre
 * data and study results pass an ITPMSDevice.
 */
package net.fennora.carman.bluetooth.callback;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import net.fennora.carman.bluetooth.bean.IDevice;
import net.fennora.carman.bluetooth.bean.IErrorEvent;
import net.fennora.carman.bluetooth.bean.ITPMSDevice;

/**
 * Binder callback for a tyre pressure (TPMS) sensor's events.
 */
public interface ITPMSCallback extends IInterface {

    void onStartScan() throws RemoteException;

    void onScanDevice(IDevice device, boolean isFound) throws RemoteException;

    void onStopScan() throws RemoteException;

    void onScanError(String msg) throws RemoteException;

    void onDeviceConnected(IDevice device) throws RemoteException;

    void onDeviceDisconnected(IDevice device, int reason) throws RemoteException;

    void onDeviceNoConnected() throws RemoteException;

    /**
     * Reports a failed device action only as an int code, with no IErrorEvent.
     */
    void onDeviceActionError(int code) throws RemoteException;

    void onError(IErrorEvent event) throws RemoteException;

    void onReadDeviceInfo(ITPMSDevice device) throws RemoteException;

    void onTyreDataChanged(ITPMSDevice device) throws RemoteException;

    void onTyreChange(boolean isInit) throws RemoteException;

    void onTyreStudySuccess(ITPMSDevice device) throws RemoteException;

    abstract class Stub extends Binder implements ITPMSCallback {
        private static final String DESCRIPTOR = "net.fennora.carman.bluetooth.callback.ITPMSCallback";

        /**
         * Registers this object under the descriptor so queryLocalInterface on its binder returns
         * it in the same process.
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
