/*
 * Defines a Binder interface of seven calls, with a Stub that unpacks incoming transactions and a
 * Proxy that packs outgoing ones. Callers get an instance from asInterface: a binder in the same
 * process yields the local Stub itself, and any other binder is wrapped in a new Proxy. Each Proxy
 * method writes the interface token and its arguments into a Parcel and sends it under a fixed
 * code from 1 to 7. Stub.onTransact reads those values back in the same order and calls the
 * matching abstract method. When transact returns false, the Proxy forwards the call to a
 * process-wide default implementation if one was registered.
 */
package net.fennora.carman.sdk;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IRemoteService extends IInterface {

    /**
     * Code 1: a null callback travels as a null binder, and the Stub turns it back into null
     * through IDataCallback.Stub.asInterface.
     */
    void setCallback(final String name, final boolean enabled, final IDataCallback callback) throws RemoteException;

    void setAppStatus(final String name, final boolean foreground) throws RemoteException;

    void setPresentationStatus(final String name, final boolean show) throws RemoteException;

    void startAudio(final int audioSourceType, final int channelCount, final int encodeAudioBit) throws RemoteException;

    /**
     * Code 5: pcmData and length travel as separate values, and neither side checks length against
     * the array size; a null array is written as length -1 and arrives as null.
     */
    void processAudio(final byte[] pcmData, final int length) throws RemoteException;

    void stopAudio() throws RemoteException;

    /**
     * Code 7: the flag travels as an int, 1 for true and 0 for false.
     */
    void startCarMICRecord(final boolean enable) throws RemoteException;

    /**
     * Server-side base class: subclasses supply the seven methods. The constructor's
     * attachInterface registers this object under the descriptor, so queryLocalInterface finds it
     * in-process and no Parcel is used.
     */
    abstract class Stub extends Binder implements IRemoteService {

        public Stub() {
            this.attachInterface(this, "net.fennora.carman.sdk.IRemoteService");
        }

        /**
         * A null binder gives null. A local Stub is returned as is, and every other binder gets a
         * new Proxy on each call, with no caching.
         */
        public static IRemoteService asInterface(final IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            final IInterface queryLocalInterface = iBinder.queryLocalInterface("net.fennora.carman.sdk.IRemoteService");
            if (queryLocalInterface != null && queryLocalInterface instanceof IRemoteService) {
                return (IRemoteService) queryLocalInterface;
            }
            return new IRemoteService.Stub.Proxy(iBinder);
        }

        public static IRemoteService getDefaultImpl() {
            return Stub.Proxy.sDefaultImpl;
        }

        /**
         * Only the first non-null implementation is kept. Later calls, and any call with null,
         * return false and leave the static field unchanged.
         */
        public static boolean setDefaultImpl(final IRemoteService proxy) {
            if (Stub.Proxy.sDefaultImpl == null && proxy != null) {
                Stub.Proxy.sDefaultImpl = proxy;
                return true;
            }
            return false;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Code 1598968902 is IBinder.INTERFACE_TRANSACTION; it answers with the descriptor and
         * checks no token. Every other case calls enforceInterface first, which throws when the
         * caller's token differs. It then writes writeNoException so that the Proxy's
         * readException finds an empty status.
         */
        @Override
        public boolean onTransact(final int code, final Parcel data, final Parcel reply, final int flags) throws RemoteException {
            switch (code) {
                case 1598968902:
                    reply.writeString("net.fennora.carman.sdk.IRemoteService");
                    return true;
                case 7:
                    data.enforceInterface("net.fennora.carman.sdk.IRemoteService");
                    startCarMICRecord(data.readInt() != 0);
                    reply.writeNoException();
                    return true;
                case 6:
                    data.enforceInterface("net.fennora.carman.sdk.IRemoteService");
                    stopAudio();
                    reply.writeNoException();
                    return true;
                case 5:
                    data.enforceInterface("net.fennora.carman.sdk.IRemoteService");
                    // Reads follow the Proxy's write order, array then int; swapping them would
                    // misread the Parcel.
                    processAudio(data.createByteArray(), data.readInt());
                    reply.writeNoException();
                    return true;
                case 4:
                    data.enforceInterface("net.fennora.carman.sdk.IRemoteService");
                    startAudio(data.readInt(), data.readInt(), data.readInt());
                    reply.writeNoException();
                    return true;
                case 3:
                    data.enforceInterface("net.fennora.carman.sdk.IRemoteService");
                    setPresentationStatus(data.readString(), data.readInt() != 0);
                    reply.writeNoException();
                    return true;
                case 2:
                    data.enforceInterface("net.fennora.carman.sdk.IRemoteService");
                    setAppStatus(data.readString(), data.readInt() != 0);
                    reply.writeNoException();
                    return true;
                case 1:
                    data.enforceInterface("net.fennora.carman.sdk.IRemoteService");
                    setCallback(data.readString(), data.readInt() != 0, IDataCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                default:
                    // Unrecognised codes go to Binder.onTransact. Its false result for unknown
                    // codes is what makes a calling Proxy fall back to the default implementation.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Client-side wrapper around a remote binder. asBinder hands back that remote binder, not
         * the Proxy itself.
         */
        private static class Proxy implements IRemoteService {
            /**
             * Shared by every proxy of this interface in the process, and reached through
             * Stub.getDefaultImpl and Stub.setDefaultImpl.
             */
            public static IRemoteService sDefaultImpl;
            private IBinder mRemote;

            Proxy(final IBinder mRemote) {
                this.mRemote = mRemote;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            @Override
            public void setCallback(final String name, final boolean enabled, final IDataCallback callback) throws RemoteException {
                // Both Parcels come from the pool and are recycled in the finally block. This
                // happens on every path: normal return, forwarding to the default implementation,
                // or an exception.
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("net.fennora.carman.sdk.IRemoteService");
                    data.writeString(name);
                    data.writeInt((enabled ? 1 : 0));
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    // Flags 0 make this a blocking call that waits for the reply. If transact
                    // fails and no default implementation is set, control falls through to
                    // readException.
                    if (!this.mRemote.transact(1, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().setCallback(name, enabled, callback);
                        return;
                    }
                    // Rethrows any exception the Stub side recorded in the reply, and does nothing
                    // after writeNoException.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setAppStatus(final String name, final boolean foreground) throws RemoteException {
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("net.fennora.carman.sdk.IRemoteService");
                    data.writeString(name);
                    data.writeInt((foreground ? 1 : 0));
                    if (!this.mRemote.transact(2, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().setAppStatus(name, foreground);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setPresentationStatus(final String name, final boolean show) throws RemoteException {
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("net.fennora.carman.sdk.IRemoteService");
                    data.writeString(name);
                    data.writeInt((show ? 1 : 0));
                    if (!this.mRemote.transact(3, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().setPresentationStatus(name, show);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void startAudio(final int audioSourceType, final int channelCount, final int encodeAudioBit) throws RemoteException {
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("net.fennora.carman.sdk.IRemoteService");
                    data.writeInt(audioSourceType);
                    data.writeInt(channelCount);
                    data.writeInt(encodeAudioBit);
                    if (!this.mRemote.transact(4, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().startAudio(audioSourceType, channelCount, encodeAudioBit);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void processAudio(final byte[] pcmData, final int length) throws RemoteException {
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("net.fennora.carman.sdk.IRemoteService");
                    // A null array is written as length -1, which the Stub's createByteArray turns
                    // back into null.
                    data.writeByteArray(pcmData);
                    data.writeInt(length);
                    if (!this.mRemote.transact(5, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().processAudio(pcmData, length);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Returns the same string that each method writes as its interface token.
             */
            public String getInterfaceDescriptor() {
                return "net.fennora.carman.sdk.IRemoteService";
            }

            @Override
            public void stopAudio() throws RemoteException {
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("net.fennora.carman.sdk.IRemoteService");
                    // With no arguments, only the token is sent under code 6.
                    if (!this.mRemote.transact(6, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().stopAudio();
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void startCarMICRecord(final boolean enable) throws RemoteException {
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("net.fennora.carman.sdk.IRemoteService");
                    data.writeInt((enable ? 1 : 0));
                    // Code 7 is the highest code the Stub dispatches.
                    if (!this.mRemote.transact(7, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().startCarMICRecord(enable);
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
