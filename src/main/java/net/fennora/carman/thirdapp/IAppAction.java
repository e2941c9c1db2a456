/*
 * Binder interface for app-list operations across processes: fetching launcher entries and
 * installed apps, setting an orientation mode and an update flag, and sorting a list. Stub is the
 * service side and asInterface picks between the in-process object and a Proxy around a remote
 * binder. Proxy writes the interface token and arguments into a Parcel, calls transact with a
 * fixed code and reads the reply; onTransact decodes the same codes in the same argument order.
 * ParcelWriter encodes lists as a count followed by a presence flag and body for each element.
 */
package net.fennora.carman.thirdapp;

import android.content.pm.ResolveInfo;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import java.util.List;

import net.fennora.carman.thirdapp.entity.AppInfo;

public interface IAppAction extends IInterface {
    List<ResolveInfo> getAllLauncherPackage() throws RemoteException;

    List<AppInfo> getInstalledApps() throws RemoteException;

    void setDefaultOrientation(int mode) throws RemoteException;

    void setNeedUpdate(boolean isNeedUpdate) throws RemoteException;

    void sortList(List<AppInfo> list) throws RemoteException;

    /**
     * Service-side base: subclasses implement the five methods, and attachInterface registers this
     * object under the descriptor so queryLocalInterface finds it in the same process.
     */
    abstract class Stub extends Binder implements IAppAction {
        public Stub() {
            super();
            this.attachInterface(this, "net.fennora.carman.thirdapp.IAppAction");
        }

        // Returns the local implementation when in-process, otherwise a proxy to the remote binder.
        public static IAppAction asInterface(IBinder obj) {
            // A null binder yields null instead of a Proxy, so callers must check the result.
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface("net.fennora.carman.thirdapp.IAppAction");
            if (iin != null && iin instanceof IAppAction) {
                return (IAppAction) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            // On the service side the Stub itself is the binder; Proxy instead returns the remote
            // binder it wraps.
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Only user call codes carry an interface token; INTERFACE_TRANSACTION lies outside
            // that range and is answered with the descriptor unchecked. A mismatched token makes
            // enforceInterface throw SecurityException.
            if (code >= FIRST_CALL_TRANSACTION && code <= LAST_CALL_TRANSACTION) {
                data.enforceInterface("net.fennora.carman.thirdapp.IAppAction");
            }
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString("net.fennora.carman.thirdapp.IAppAction");
                    return true;

                case TRANSACTION_getInstalledApps:
                    List<AppInfo> _result = getInstalledApps();
                    reply.writeNoException();
                    // A null result is sent as count -1 and arrives at the Proxy as null;
                    // otherwise each element is a flag plus its fields, which createTypedArrayList
                    // reads back.
                    net.fennora.carman.thirdapp.IAppAction.ParcelWriter.writeList(reply, _result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;

                case TRANSACTION_setNeedUpdate:
                    boolean _arg0;
                    // Any nonzero int reads as true; Proxy sends only 1 or 0.
                    _arg0 = data.readInt() != 0;
                    setNeedUpdate(_arg0);
                    reply.writeNoException();
                    return true;

                case TRANSACTION_getAllLauncherPackage:
                    List<ResolveInfo> _list = getAllLauncherPackage();
                    reply.writeNoException();
                    net.fennora.carman.thirdapp.IAppAction.ParcelWriter.writeList(reply, _list, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;

                case TRANSACTION_sortList:
                    // The list is decoded into a new ArrayList and nothing is written after
                    // writeNoException, so any reordering done by sortList is not seen by a remote
                    // caller.
                    List<AppInfo> inList = data.createTypedArrayList(AppInfo.CREATOR);
                    sortList(inList);
                    reply.writeNoException();
                    return true;

                case TRANSACTION_setDefaultOrientation:
                    // Read from the same position Proxy wrote it, straight after the token.
                    int type = data.readInt();
                    setDefaultOrientation(type);
                    reply.writeNoException();
                    return true;
            }
            // Unknown codes go to Binder.onTransact, which returns false for codes it does not
            // handle.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Client side: each method obtains two pooled Parcels, writes the token then the arguments
         * in the order onTransact reads them, and calls transact with flags 0, waiting for the
         * reply.
         */
        private static class Proxy implements IAppAction {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            /**
             * Not part of IAppAction; returns the same descriptor the Stub registers and checks.
             */
            public String getInterfaceDescriptor() {
                return "net.fennora.carman.thirdapp.IAppAction";
            }

            @Override
            public List<AppInfo> getInstalledApps() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                List<AppInfo> _result;
                try {
                    _data.writeInterfaceToken("net.fennora.carman.thirdapp.IAppAction");
                    mRemote.transact(TRANSACTION_getInstalledApps, _data, _reply, 0);
                    // Rethrows an exception the service recorded in the reply before any result is
                    // read.
                    _reply.readException();
                    // Count -1 yields null; an element written with flag 0 becomes a null entry.
                    _result = _reply.createTypedArrayList(AppInfo.CREATOR);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void setNeedUpdate(boolean isNeedUpdate) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("net.fennora.carman.thirdapp.IAppAction");
                    // Booleans travel as an int, 1 for true and 0 for false.
                    _data.writeInt((isNeedUpdate ? 1 : 0));
                    mRemote.transact(TRANSACTION_setNeedUpdate, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public List<ResolveInfo> getAllLauncherPackage() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                List<ResolveInfo> _result;
                try {
                    _data.writeInterfaceToken("net.fennora.carman.thirdapp.IAppAction");
                    mRemote.transact(TRANSACTION_getAllLauncherPackage, _data, _reply, 0);
                    _reply.readException();
                    // Decoded with ResolveInfo.CREATOR, matching the flag-plus-fields layout the
                    // Stub writes.
                    _result = _reply.createTypedArrayList(ResolveInfo.CREATOR);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void sortList(List<AppInfo> list) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("net.fennora.carman.thirdapp.IAppAction");
                    // Arguments are written with flags 0, whereas replies use
                    // PARCELABLE_WRITE_RETURN_VALUE.
                    net.fennora.carman.thirdapp.IAppAction.ParcelWriter.writeList(_data, list, 0);
                    mRemote.transact(TRANSACTION_sortList, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setDefaultOrientation(int mode) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("net.fennora.carman.thirdapp.IAppAction");
                    _data.writeInt(mode);
                    mRemote.transact(TRANSACTION_setDefaultOrientation, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        /**
         * Codes run from FIRST_CALL_TRANSACTION (1) to +4 in this order, which differs from the
         * method declaration order; Stub and Proxy both use these constants and any remote peer
         * must share the numbering, so sortList is 4 and setDefaultOrientation is 5.
         */
        static final int TRANSACTION_getInstalledApps = IBinder.FIRST_CALL_TRANSACTION;

        static final int TRANSACTION_setNeedUpdate = (IBinder.FIRST_CALL_TRANSACTION + 1);

        static final int TRANSACTION_getAllLauncherPackage = (IBinder.FIRST_CALL_TRANSACTION + 2);

        static final int TRANSACTION_sortList = (IBinder.FIRST_CALL_TRANSACTION + 3);

        static final int TRANSACTION_setDefaultOrientation = (IBinder.FIRST_CALL_TRANSACTION + 4);
    }

    abstract class ParcelWriter {
        /**
         * Writes 1 and then the object's own fields, or just 0 for null; createTypedArrayList
         * reads that flag to choose between null and CREATOR.createFromParcel.
         */
        private static void writeParcelable(Parcel out, Parcelable list, int flags) {
            if (list != null) {
                out.writeInt(1);
                list.writeToParcel(out, flags);
            } else {
                out.writeInt(0);
            }
        }

        /**
         * Lays out a list the way createTypedArrayList expects: the size, or -1 for null, then
         * each element through writeParcelable. Elements must be Parcelable or the cast throws
         * ClassCastException; a two-item list whose second entry is null writes 2, 1, the first
         * item's fields, then 0.
         */
        private static void writeList(Parcel out, List list, int flags) {
            if (list == null) {
                out.writeInt(-1);
            } else {
                final int n = list.size();
                out.writeInt(n);
                for (int i = 0; i < n; i++) {
                    writeParcelable(out, (Parcelable) list.get(i), flags);
                }
            }

        }
    }
}
