package net.fennora.carman.bluetooth.action;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import net.fennora.carman.bluetooth.callback.ILogCallback;

/**
 * What BleService's binder offers: the action of each device kind and the log callback. The
 * service runs in the app's process, so asInterface returns the binder's own object.
 */
public interface IBleAction extends IInterface {

    IHudAction getHudAction() throws RemoteException;

    IWrcAction getWrcAction() throws RemoteException;

    void setLogCallback(ILogCallback callback) throws RemoteException;

    void unRegister(String name) throws RemoteException;

    abstract class Stub extends Binder implements IBleAction {
        private static final String DESCRIPTOR = "net.fennora.carman.bluetooth.action.IBleAction";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IBleAction asInterface(IBinder binder) {
            return binder == null ? null : (IBleAction) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
