/*
 * Binder IPC contract for a remote service that reports a connection state, returns a remote IP
 * string and accepts typed byte payloads. Stub is the service side: asInterface gives callers
 * either the local object or a Proxy, and onTransact unpacks each transaction code into a call on
 * the implementation. Proxy is the client side: it writes the interface token and arguments into a
 * Parcel, transacts on the remote binder, and reads the exception status before the result. Both
 * sides must agree on the descriptor, the code numbering and the order of values in each Parcel.
 */
package net.fennora.sgwaesdkproxy;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ISgwAeSdkProxy extends IInterface {

    abstract class Stub extends Binder implements ISgwAeSdkProxy {

        private static final String DESCRIPTOR = "net.fennora.sgwaesdkproxy.ISgwAeSdkProxy";

        public Stub() {
            // Registering this object under the descriptor lets queryLocalInterface find it when
            // the caller is in the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an net.fennora.sgwaesdkproxy.ISgwAeSdkProxy interface, generating
         * a proxy if needed.
         */
        public static ISgwAeSdkProxy asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // A non-null result means the binder lives in this process, so calls go straight to
            // the object with no marshalling.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof ISgwAeSdkProxy))) {
                return ((ISgwAeSdkProxy) iin);
            }
            return new Proxy(obj);
        }

        /**
         * Codes are offsets from FIRST_CALL_TRANSACTION in declaration order; changing one on only
         * one side of the connection routes calls to the wrong method.
         */
        static final int TRANSACTION_isPXCConnected = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_getRemoteIp = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_send = (IBinder.FIRST_CALL_TRANSACTION + 2);

        public static ISgwAeSdkProxy getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        /**
         * Once a non-null impl is set, any further call throws; a null argument returns false and
         * leaves the fallback unset.
         */
        public static boolean setDefaultImpl(ISgwAeSdkProxy impl) {
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if (impl != null) {
                Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_isPXCConnected: {
                    // Throws a SecurityException if the Parcel's interface token does not match
                    // this descriptor.
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result = this.isPXCConnected();
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_getRemoteIp: {
                    data.enforceInterface(DESCRIPTOR);
                    String _result = this.getRemoteIp();
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_send: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0;
                    _arg0 = data.readInt();
                    byte[] _arg1;
                    // Reads arguments in the order Proxy.send wrote them, the int type first and
                    // then the byte array, which comes back null if null was sent.
                    _arg1 = data.createByteArray();
                    boolean _result = this.send(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                default: {
                    // Unknown codes, including system ones such as dump requests, fall to Binder's
                    // default handling.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        private static class Proxy implements ISgwAeSdkProxy {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            /**
             * Shared fallback used by every Proxy when transact returns false, meaning the remote
             * side did not handle the code.
             */
            public static ISgwAeSdkProxy sDefaultImpl;

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public boolean isPXCConnected() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Flags 0 makes this a blocking two-way call that waits for the reply.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_isPXCConnected, _data, _reply, 0);
                    if (!_status && (Stub.getDefaultImpl() != null)) {
                        return Stub.getDefaultImpl().isPXCConnected();
                    }
                    // Rethrows any exception the service side recorded before the result is read,
                    // which is why the Stub writes writeNoException first.
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    // Both Parcels come from a pool and are recycled on every exit path, including
                    // the early fallback return.
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public String getRemoteIp() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_getRemoteIp, _data, _reply, 0);
                    if (!_status && (Stub.getDefaultImpl() != null)) {
                        return Stub.getDefaultImpl().getRemoteIp();
                    }
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean send(int type, byte[] data) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(type);
                    _data.writeByteArray(data);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_send, _data, _reply, 0);
                    if (!_status && (Stub.getDefaultImpl() != null)) {
                        return Stub.getDefaultImpl().send(type, data);
                    }
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
        }
    }

    boolean isPXCConnected() throws RemoteException;

    String getRemoteIp() throws RemoteException;

    /**
     * Sends data tagged with an integer type and returns the boolean the service reports; the
     * meaning of type values is left to the service.
     */
    boolean send(int type, byte[] data) throws RemoteException;
}
