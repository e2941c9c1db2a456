/*
 * Client side of a binder interface: a call builds its request with newRequestParcel and sends it
 * through one of three transact helpers, which recycle the request. transactForReply returns the
 * reply for the caller to read and recycle; the void and one-way helpers keep nothing.
 */
package com.google.android.libraries.navigation.internal.ipc;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class RemoteProxy implements IInterface {
    private final IBinder remote;
    private final String descriptor;

    protected final Parcel newRequestParcel() {
        Parcel data = Parcel.obtain();
        // The token lets the receiving RemoteStub check the descriptor before it reads any
        // arguments.
        data.writeInterfaceToken(descriptor);
        return data;
    }

    protected final Parcel transactForReply(int code, Parcel data) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            remote.transact(code, data, reply, 0);
            // readException rethrows an exception the remote side wrote into the reply, before the
            // caller reads any result.
            reply.readException();
        } catch (RuntimeException e) {
            // The reply is recycled only on failure, since on success the caller owns it.
            reply.recycle();
            throw e;
        } finally {
            data.recycle();
        }
        return reply;
    }

    protected final void transactVoid(int code, Parcel data) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            remote.transact(code, data, reply, 0);
            reply.readException();
        } finally {
            data.recycle();
            reply.recycle();
        }
    }

    protected final void transactOneway(int code, Parcel data) throws RemoteException {
        try {
            // Flag 1 is FLAG_ONEWAY: no reply parcel is used, and the call returns without waiting
            // for the remote side.
            remote.transact(code, data, null, 1);
        } finally {
            data.recycle();
        }
    }

    @Override // android.os.IInterface
    public final IBinder asBinder() {
        return remote;
    }

    protected RemoteProxy(IBinder remote,
            String descriptor) {
        this.remote = remote;
        this.descriptor = descriptor;
    }
}
