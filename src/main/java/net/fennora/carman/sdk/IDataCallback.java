/*
 * Hand-written Binder plumbing for the client callback: a caller in another process holds a Proxy
 * that packs each call into a Parcel with the interface token, and the client's Stub subclass
 * receives it in onTransact, checks the token and calls its own method. Arguments go in the same
 * order on both sides, and optional objects are preceded by a 1/0 presence flag. The two queries
 * return an int flag, and the three sends return only the exception status. A caller in the same
 * process skips parceling because asInterface hands back the Stub itself.
 */
package net.fennora.carman.sdk;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;
import android.os.SharedMemory;
import android.view.Surface;

/**
 * Binder contract of an SDK client, handed to IRemoteService.setCallback: the service asks it
 * whether its presentation shows and whether it takes audio, and sends it the capture surface and
 * the car's audio (in a memory file or in shared memory). Transaction codes 1 to 5 follow the
 * method order here.
 */
public interface IDataCallback extends IInterface {
    /**
     * Written as the interface token by every Proxy call and checked by enforceInterface, so both
     * ends must use the same text.
     */
    String DESCRIPTOR = "net.fennora.carman.sdk.IDataCallback";

    boolean isPresentationShow() throws RemoteException;

    boolean isReceiveAudioData() throws RemoteException;

    void sendCaptureConfig(int width, int height, Surface surface) throws RemoteException;

    void sendMemoryFile(ParcelFileDescriptor fileDescriptor, int length) throws RemoteException;

    void sendSharedMemory(SharedMemory sharedMemory) throws RemoteException;

    /**
     * Client-side base class: onTransact unpacks each call for the subclass.
     */
    abstract class Stub extends Binder implements IDataCallback {

        public Stub() {
            // Registers this object under DESCRIPTOR so queryLocalInterface finds it when the
            // binder is used in its own process.
            attachInterface(this, DESCRIPTOR);
        }

        public static IDataCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            // A non-null local interface means the binder lives in this process, so the object is
            // returned and called directly.
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IDataCallback) {
                return (IDataCallback) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // The framework's interface query is answered with the descriptor alone, before any
            // token check.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Codes outside 1 to 5 go to Binder's default handling, so the switch's default branch
            // can only be code 5.
            if (code < 1 || code > 5) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case 1:
                    boolean show = isPresentationShow();
                    reply.writeNoException();
                    reply.writeInt(show ? 1 : 0);
                    return true;
                case 2:
                    boolean audio = isReceiveAudioData();
                    reply.writeNoException();
                    reply.writeInt(audio ? 1 : 0);
                    return true;
                case 3:
                    int width = data.readInt();
                    int height = data.readInt();
                    // Reads width, height, then the presence flag; a flag of 0 gives a null
                    // surface, matching writeParcelable.
                    sendCaptureConfig(width, height, data.readInt() != 0 ? Surface.CREATOR.createFromParcel(data) : null);
                    break;
                case 4:
                    // The descriptor comes before the length here, the order sendMemoryFile writes
                    // them in.
                    ParcelFileDescriptor fd = data.readInt() != 0 ? ParcelFileDescriptor.CREATOR.createFromParcel(data) : null;
                    sendMemoryFile(fd, data.readInt());
                    break;
                default:
                    sendSharedMemory(data.readInt() != 0 ? SharedMemory.CREATOR.createFromParcel(data) : null);
                    break;
            }
            // Reached only by codes 3 to 5; codes 1 and 2 already wrote their status and result
            // and returned.
            reply.writeNoException();
            return true;
        }

        private static class Proxy implements IDataCallback {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            private Parcel call(int code, Parcel data) throws RemoteException {
                // On success the caller owns the reply and must recycle it; on failure it is
                // recycled here before the exception is rethrown. The request parcel is recycled
                // in every case.
                Parcel reply = Parcel.obtain();
                try {
                    remote.transact(code, data, reply, 0);
                    // Rethrows an exception that the remote side wrote with its status.
                    reply.readException();
                    return reply;
                } catch (RuntimeException | RemoteException e) {
                    reply.recycle();
                    throw e;
                } finally {
                    data.recycle();
                }
            }

            private static Parcel start() {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                return data;
            }

            private boolean readFlag(int code) throws RemoteException {
                Parcel reply = call(code, start());
                try {
                    // The Stub writes 1 for true and 0 for false, so for example
                    // isPresentationShow returning true arrives as 1 and reads back true.
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                }
            }

            private static void writeParcelable(Parcel data, android.os.Parcelable value) {
                if (value != null) {
                    data.writeInt(1);
                    value.writeToParcel(data, 0);
                } else {
                    data.writeInt(0);
                }
            }

            @Override
            public boolean isPresentationShow() throws RemoteException {
                return readFlag(1);
            }

            @Override
            public boolean isReceiveAudioData() throws RemoteException {
                return readFlag(2);
            }

            @Override
            public void sendCaptureConfig(int width, int height, Surface surface) throws RemoteException {
                Parcel data = start();
                data.writeInt(width);
                data.writeInt(height);
                writeParcelable(data, surface);
                call(3, data).recycle();
            }

            @Override
            public void sendMemoryFile(ParcelFileDescriptor fileDescriptor, int length) throws RemoteException {
                Parcel data = start();
                writeParcelable(data, fileDescriptor);
                data.writeInt(length);
                call(4, data).recycle();
            }

            @Override
            public void sendSharedMemory(SharedMemory sharedMemory) throws RemoteException {
                Parcel data = start();
                writeParcelable(data, sharedMemory);
                call(5, data).recycle();
            }
        }
    }
}
