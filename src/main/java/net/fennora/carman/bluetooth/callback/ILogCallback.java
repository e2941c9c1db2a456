package net.fennora.carman.bluetooth.callback;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Binder callback through which the Bluetooth service hands its log lines to the app
 * (BleLog.setLogCallback). The service runs in the app's process and is handed the object itself.
 */
public interface ILogCallback extends IInterface {

    void print(long threadId, long tickMillSec, long ms, int level, String tag, String msg) throws RemoteException;

    abstract class Stub extends Binder implements ILogCallback {
        private static final String DESCRIPTOR = "net.fennora.carman.bluetooth.callback.ILogCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
