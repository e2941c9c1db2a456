/*
 * Defines a two-call Binder interface in the same Stub and Proxy pattern: start takes two strings
 * under code 1, and stop takes none under code 2. asInterface returns the local Stub in-process
 * and a new Proxy otherwise. Each Proxy method writes the interface token and its arguments, then
 * blocks on transact. If transact returns false and a default implementation was registered, the
 * call goes there instead of reading the reply.
 */
package net.fennora.carman.sdk;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ISocksInterface extends IInterface {

    void start(final String s, final String s2) throws RemoteException;

    void stop() throws RemoteException;

    abstract class Stub extends Binder implements ISocksInterface {

        public Stub() {
            this.attachInterface(this, "net.fennora.carman.sdk.ISocksInterface");
        }

        /**
         * A null binder gives null, and a same-process Stub is returned without any Parcel round
         * trip.
         */
        public static ISocksInterface asInterface(final IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            final IInterface queryLocalInterface = iBinder.queryLocalInterface("net.fennora.carman.sdk.ISocksInterface");
            if (queryLocalInterface != null && queryLocalInterface instanceof ISocksInterface) {
                return (ISocksInterface) queryLocalInterface;
            }
            return new ISocksInterface.Stub.Proxy(iBinder);
        }

        public static ISocksInterface getDefaultImpl() {
            return ISocksInterface.Stub.Proxy.sDefaultImpl;
        }

        /**
         * The first non-null value wins; every later call returns false.
         */
        public static boolean setDefaultImpl(final ISocksInterface proxy) {
            if (ISocksInterface.Stub.Proxy.sDefaultImpl == null && proxy != null) {
                ISocksInterface.Stub.Proxy.sDefaultImpl = proxy;
                return true;
            }
            return false;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * The nested checks route code 1 to start and code 2 to stop.
         * IBinder.INTERFACE_TRANSACTION (1598968902) replies with the descriptor, and all other
         * codes go to Binder.onTransact, which returns false for unknown codes.
         */
        @Override
        public boolean onTransact(final int code, final Parcel data, final Parcel reply, final int flags) throws RemoteException {
            if (code != 1) {
                if (code != 2) {
                    if (code == 1598968902) {
                        reply.writeString("net.fennora.carman.sdk.ISocksInterface");
                        return true;
                    }
                    return super.onTransact(code, data, reply, flags);
                } else {
                    data.enforceInterface("net.fennora.carman.sdk.ISocksInterface");
                    this.stop();
                    reply.writeNoException();
                    return true;
                }
            } else {
                data.enforceInterface("net.fennora.carman.sdk.ISocksInterface");
                // The two strings are read in the order Proxy.start writes them, s first and then
                // s2.
                this.start(data.readString(), data.readString());
                reply.writeNoException();
                return true;
            }
        }

        /**
         * Wraps a remote binder. The static sDefaultImpl is shared by all proxies and is read only
         * through Stub.getDefaultImpl.
         */
        private static class Proxy implements ISocksInterface {
            public static ISocksInterface sDefaultImpl;
            private IBinder mRemote;

            Proxy(final IBinder mRemote) {
                this.mRemote = mRemote;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return "net.fennora.carman.sdk.ISocksInterface";
            }

            @Override
            public void start(final String s, final String s2) throws RemoteException {
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("net.fennora.carman.sdk.ISocksInterface");
                    data.writeString(s);
                    data.writeString(s2);
                    // On a failed transact with a default implementation set, the reply is never
                    // read and the Parcels are still recycled in the finally block.
                    if (!this.mRemote.transact(1, data, reply, 0) && ISocksInterface.Stub.getDefaultImpl() != null) {
                        ISocksInterface.Stub.getDefaultImpl().start(s, s2);
                        return;
                    }
                    reply.readException();
                } finally {
                    // Reply is recycled before data, on both the normal and the forwarding path.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void stop() throws RemoteException {
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("net.fennora.carman.sdk.ISocksInterface");
                    if (!this.mRemote.transact(2, data, reply, 0) && ISocksInterface.Stub.getDefaultImpl() != null) {
                        ISocksInterface.Stub.getDefaultImpl().stop();
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
