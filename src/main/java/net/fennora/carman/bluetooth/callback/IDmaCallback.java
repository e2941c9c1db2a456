/*
 * Declares the events a DMA voice device reports to the app over Binder: scan start, results, stop
 * and errors, connection and disconnection, verification, and the start, audio and stop of a
 * recording. Implementations extend Stub, whose constructor registers the object under the
 * interface descriptor so queryLocalInterface returns it in the same process.
 */
package net.fennora.carman.bluetooth.callback;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import net.fennora.carman.bluetooth.bean.IDevice;
import net.fennora.carman.bluetooth.bean.IDmaDevice;
import net.fennora.carman.bluetooth.bean.IErrorEvent;

/**
 * Binder callback for a DMA (voice) device's events and recorded audio.
 */
public interface IDmaCallback extends IInterface {

    void onStartScan() throws RemoteException;

    void onScanDevice(IDevice device, boolean isFound) throws RemoteException;

    void onStopScan() throws RemoteException;

    void onScanError(String msg) throws RemoteException;

    void onDeviceConnected(IDevice device) throws RemoteException;

    void onDeviceDisconnected(IDevice device, int reason) throws RemoteException;

    void onError(IErrorEvent event) throws RemoteException;

    void onVerifySuccess(IDmaDevice device) throws RemoteException;

    void onStartRecord() throws RemoteException;

    void onStopRecord() throws RemoteException;

    /**
     * Delivers recorded audio as raw bytes.
     */
    void onRecordAudio(byte[] bytes) throws RemoteException;

    abstract class Stub extends Binder implements IDmaCallback {
        private static final String DESCRIPTOR = "net.fennora.carman.bluetooth.callback.IDmaCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
