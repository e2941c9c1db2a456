/*
 * Server side of a binder interface: onTransact checks the interface token or lets Binder handle
 * system codes, then hands the call to onCustomTransact, which subclasses override to decode it.
 */
package com.google.android.libraries.navigation.internal.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class RemoteStub extends Binder implements IInterface {
    protected RemoteStub(String descriptor) {
        attachInterface(this, descriptor);
    }

    @Override // android.os.Binder
    public final boolean onTransact(int code, Parcel data, Parcel reply, int flags)
            throws RemoteException {
        // 16777215 is 0x00FFFFFF, the last user transaction code; higher system codes go to Binder
        // first, and one it does not handle reaches onCustomTransact without a token check.
        if (code > 16777215) {
            if (super.onTransact(code, data, reply, flags)) {
                return true;
            }
        } else {
            // enforceInterface reads the token written by RemoteProxy.newRequestParcel and throws
            // when it names another descriptor.
            data.enforceInterface(getInterfaceDescriptor());
        }
        return onCustomTransact(code, data, reply);
    }

    @Override // android.os.IInterface
    public final IBinder asBinder() {
        return this;
    }

    protected boolean onCustomTransact( int code,  Parcel data,  Parcel reply)
            throws RemoteException {
        // false tells Binder the code was not handled.
        return false;
    }
}
