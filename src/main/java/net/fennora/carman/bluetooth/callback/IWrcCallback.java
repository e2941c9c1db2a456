/*
 * Carries scan, connection, error, notification-registration and key-press events across a Binder
 * connection to a listener. A caller gets an IWrcCallback from Stub.asInterface. In the same
 * process that is the listener object itself. Otherwise it is a Proxy that packs each call's
 * arguments into a Parcel and sends them with a numbered transaction code. On the receiving side
 * Stub.onTransact reads the Parcel back in the same order and calls the matching abstract method
 * of the concrete Stub subclass. A process-wide default implementation, set at most once, takes a
 * call whose transaction transact reports as not handled.
 */
package net.fennora.carman.bluetooth.callback;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import net.fennora.carman.bluetooth.bean.IDevice;
import net.fennora.carman.bluetooth.bean.IErrorEvent;

/**
 * Every method may throw RemoteException because a Proxy-backed instance performs a Binder call,
 * which can fail across processes.
 */
public interface IWrcCallback extends IInterface {
    void onStartScan() throws RemoteException;

    void onScanDevice(IDevice device, boolean isStandardBleDevice) throws RemoteException;

    void onStopScan() throws RemoteException;

    void onScanError(String error) throws RemoteException;

    void onDeviceConnected(IDevice device) throws RemoteException;

    void onDeviceDisconnected(IDevice device, int reason) throws RemoteException;

    void onError(IErrorEvent event) throws RemoteException;

    void onRegisterNotification(IDevice device) throws RemoteException;

    void onReadDeviceInfo(IDevice device) throws RemoteException;

    /**
     * The only method with a result; the boolean travels back in the reply Parcel as an int, so
     * the listener's answer reaches the caller.
     */
    boolean onWrcKeyEvent(int keyCode, int keyAction) throws RemoteException;

    /**
     * Base class for listeners: subclass it, implement the interface methods, and hand its Binder
     * to the sending side, which wraps it with asInterface.
     */
    abstract class Stub extends Binder implements IWrcCallback {
        /**
         * Token written at the front of every request and checked by enforceInterface; sender and
         * receiver must use the same string or the receiving side throws instead of running the
         * method.
         */
        private static final String DESCRIPTOR = "net.fennora.carman.bluetooth.callback.IWrcCallback";
        /**
         * Transaction codes shared by Proxy and onTransact; onTransact matches them as the
         * literals 1 to 10, so renumbering one here also requires changing its case there.
         */
        static final int TRANSACTION_onStartScan = 1;
        static final int TRANSACTION_onScanDevice = 2;
        static final int TRANSACTION_onStopScan = 3;
        static final int TRANSACTION_onScanError = 4;
        static final int TRANSACTION_onDeviceConnected = 5;
        static final int TRANSACTION_onDeviceDisconnected = 6;
        static final int TRANSACTION_onError = 7;
        static final int TRANSACTION_onRegisterNotification = 8;
        static final int TRANSACTION_onReadDeviceInfo = 9;
        static final int TRANSACTION_onWrcKeyEvent = 10;

        /**
         * Registering this object under DESCRIPTOR lets queryLocalInterface return it, so
         * asInterface skips Parcel marshalling when caller and listener share a process.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, the Stub itself when the binder belongs to one in this
         * process, and otherwise a new Proxy on every call.
         */
        public static IWrcCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            } else {
                IInterface localInterface = binder.queryLocalInterface(DESCRIPTOR);
                return (localInterface != null && localInterface instanceof IWrcCallback ? (IWrcCallback) localInterface : new Proxy(binder));
            }
        }

        /**
         * Stores the fallback only once: the first non-null impl wins and returns true; later
         * calls, or a null impl, leave it unchanged and return false. The value sits in a static
         * field shared by every Proxy.
         */
        public static boolean setDefaultImpl(IWrcCallback impl) {
            if (Proxy.sDefaultImpl == null && impl != null) {
                Proxy.sDefaultImpl = impl;
                return true;
            } else {
                return false;
            }
        }

        public static IWrcCallback getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * Reads arguments in exactly the order the Proxy method with the same code writes them, so
         * any change on one side must be mirrored on the other. Returning true tells Binder that
         * the code was handled.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case 1:
                    // Consumes and checks the interface token before any argument; without this
                    // step the argument reads would start at the wrong position.
                    data.enforceInterface(DESCRIPTOR);
                    this.onStartScan();
                    // Writes the no-exception header so the Proxy's readException returns
                    // normally; void calls send nothing after it.
                    reply.writeNoException();
                    return true;
                case 2:
                    data.enforceInterface(DESCRIPTOR);
                    IDevice scanDevice;
                    // Nullable objects arrive as a presence int followed by the object: 0 means
                    // null and nothing more follows, anything else means IDevice.CREATOR reads the
                    // device next.
                    if (data.readInt() != 0) {
                        scanDevice = IDevice.CREATOR.createFromParcel(data);
                    } else {
                        scanDevice = null;
                    }

                    // The boolean is read after the device, matching the Proxy. For example, a
                    // non-null device with isStandardBleDevice true arrives as 1, the device
                    // fields, then 1.
                    this.onScanDevice(scanDevice, data.readInt() != 0);
                    reply.writeNoException();
                    return true;
                case 3:
                    data.enforceInterface(DESCRIPTOR);
                    this.onStopScan();
                    reply.writeNoException();
                    return true;
                case 4:
                    data.enforceInterface(DESCRIPTOR);
                    this.onScanError(data.readString());
                    reply.writeNoException();
                    return true;
                case 5:
                    data.enforceInterface(DESCRIPTOR);
                    IDevice connectedDevice;
                    if (data.readInt() != 0) {
                        connectedDevice = IDevice.CREATOR.createFromParcel(data);
                    } else {
                        connectedDevice = null;
                    }

                    this.onDeviceConnected(connectedDevice);
                    reply.writeNoException();
                    return true;
                case 6:
                    data.enforceInterface(DESCRIPTOR);
                    IDevice disconnectedDevice;
                    if (data.readInt() != 0) {
                        disconnectedDevice = IDevice.CREATOR.createFromParcel(data);
                    } else {
                        disconnectedDevice = null;
                    }

                    // reason is the int after the device block; it is read only once
                    // disconnectedDevice has consumed its bytes.
                    this.onDeviceDisconnected(disconnectedDevice, data.readInt());
                    reply.writeNoException();
                    return true;
                case 7:
                    data.enforceInterface(DESCRIPTOR);
                    IErrorEvent e;
                    if (data.readInt() != 0) {
                        e = IErrorEvent.CREATOR.createFromParcel(data);
                    } else {
                        e = null;
                    }

                    this.onError(e);
                    reply.writeNoException();
                    return true;
                case 8:
                    data.enforceInterface(DESCRIPTOR);
                    IDevice reg;
                    if (data.readInt() != 0) {
                        reg = IDevice.CREATOR.createFromParcel(data);
                    } else {
                        reg = null;
                    }

                    this.onRegisterNotification(reg);
                    reply.writeNoException();
                    return true;
                case 9:
                    data.enforceInterface(DESCRIPTOR);
                    IDevice info;
                    if (data.readInt() != 0) {
                        info = IDevice.CREATOR.createFromParcel(data);
                    } else {
                        info = null;
                    }

                    this.onReadDeviceInfo(info);
                    reply.writeNoException();
                    return true;
                case 10:
                    data.enforceInterface(DESCRIPTOR);
                    // keyCode is read before keyAction, the order in which Proxy.onWrcKeyEvent
                    // writes them.
                    boolean result = this.onWrcKeyEvent(data.readInt(), data.readInt());
                    reply.writeNoException();
                    // The result follows the exception header because Proxy.onWrcKeyEvent calls
                    // readException before readInt.
                    reply.writeInt(result ? 1 : 0);
                    return true;
                // Answers Binder's descriptor query with DESCRIPTOR, so a caller can learn which
                // interface this binder implements.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    // Other codes go to Binder's own handling, which returns false for codes it
                    // does not know, so the caller's transact reports the call as unhandled.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IWrcCallback {
            /**
             * Fallback set through Stub.setDefaultImpl; a Proxy consults it only when transact
             * returns false.
             */
            public static IWrcCallback sDefaultImpl;
            /**
             * Binder of the remote listener; asBinder hands it back so the same remote object can
             * be passed on.
             */
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            public void onStartScan() throws RemoteException {
                // Both Parcels come from the pool and go back in the finally block, also when
                // transact or readException throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Flags 0 makes this a two-way call that waits for the listener to return. If
                    // the remote did not handle the code and a default exists, the default runs
                    // locally and readException is skipped, since the reply holds nothing.
                    if (!this.mRemote.transact(TRANSACTION_onStartScan, data, reply, 0) && IWrcCallback.Stub.getDefaultImpl() != null) {
                        IWrcCallback.Stub.getDefaultImpl().onStartScan();
                        return;
                    }

                    // Rethrows here any exception raised while the remote listener ran; after
                    // writeNoException it returns normally.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            public void onScanDevice(IDevice device, boolean isStandardBleDevice) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Presence flag 1 plus the device's fields, or flag 0 alone for null, matching
                    // the read in onTransact case 2.
                    if (device != null) {
                        data.writeInt(1);
                        device.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }

                    // isStandardBleDevice is sent as an int, 1 for true and 0 for false, because
                    // onTransact decodes it with readInt() != 0.
                    byte flag;
                    if (isStandardBleDevice) {
                        flag = 1;
                    } else {
                        flag = 0;
                    }

                    data.writeInt(flag);
                    // Inverted form of the onStartScan check with the same outcome. A handled
                    // call, or a missing default, reads the reply. Only an unhandled call with a
                    // default set falls through to the default.
                    if (this.mRemote.transact(TRANSACTION_onScanDevice, data, reply, 0) || IWrcCallback.Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return;
                    }

                    IWrcCallback.Stub.getDefaultImpl().onScanDevice(device, isStandardBleDevice);
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            public void onStopScan() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (!this.mRemote.transact(TRANSACTION_onStopScan, data, reply, 0) && IWrcCallback.Stub.getDefaultImpl() != null) {
                        IWrcCallback.Stub.getDefaultImpl().onStopScan();
                        return;
                    }

                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            public void onScanError(String error) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // writeString accepts null, and readString then yields null on the other side,
                    // so error may be null.
                    data.writeString(error);
                    if (!this.mRemote.transact(TRANSACTION_onScanError, data, reply, 0) && IWrcCallback.Stub.getDefaultImpl() != null) {
                        IWrcCallback.Stub.getDefaultImpl().onScanError(error);
                        return;
                    }

                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            public void onDeviceConnected(IDevice device) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (device != null) {
                        data.writeInt(1);
                        device.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }

                    if (!this.mRemote.transact(TRANSACTION_onDeviceConnected, data, reply, 0) && IWrcCallback.Stub.getDefaultImpl() != null) {
                        IWrcCallback.Stub.getDefaultImpl().onDeviceConnected(device);
                        return;
                    }

                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            public void onDeviceDisconnected(IDevice device, int reason) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (device != null) {
                        data.writeInt(1);
                        device.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }

                    // reason follows the device block so onTransact reads it after the device.
                    data.writeInt(reason);
                    if (this.mRemote.transact(TRANSACTION_onDeviceDisconnected, data, reply, 0) || IWrcCallback.Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return;
                    }

                    IWrcCallback.Stub.getDefaultImpl().onDeviceDisconnected(device, reason);
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            public void onError(IErrorEvent event) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (event != null) {
                        data.writeInt(1);
                        event.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }

                    if (!this.mRemote.transact(TRANSACTION_onError, data, reply, 0) && IWrcCallback.Stub.getDefaultImpl() != null) {
                        IWrcCallback.Stub.getDefaultImpl().onError(event);
                        return;
                    }

                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            public void onRegisterNotification(IDevice device) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (device != null) {
                        data.writeInt(1);
                        device.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }

                    if (this.mRemote.transact(TRANSACTION_onRegisterNotification, data, reply, 0) || IWrcCallback.Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return;
                    }

                    IWrcCallback.Stub.getDefaultImpl().onRegisterNotification(device);
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            public void onReadDeviceInfo(IDevice device) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (device != null) {
                        data.writeInt(1);
                        device.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }

                    if (this.mRemote.transact(TRANSACTION_onReadDeviceInfo, data, reply, 0) || IWrcCallback.Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return;
                    }

                    IWrcCallback.Stub.getDefaultImpl().onReadDeviceInfo(device);
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            public boolean onWrcKeyEvent(int keyCode, int keyAction) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                boolean result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(keyCode);
                    data.writeInt(keyAction);
                    IBinder remote = this.mRemote;
                    boolean defaultResult = false;
                    // defaultResult is false, so result starts false and becomes true only when
                    // the remote wrote a non-zero int. For example, a listener returning true
                    // sends 1, read here as 1, giving true.
                    if (remote.transact(TRANSACTION_onWrcKeyEvent, data, reply, 0) || IWrcCallback.Stub.getDefaultImpl() == null) {
                        reply.readException();
                        result = defaultResult;
                        if (reply.readInt() != 0) {
                            result = true;
                        }

                        return result;
                    }

                    // The default implementation's answer is returned as it is, after the finally
                    // block has recycled both Parcels.
                    result = IWrcCallback.Stub.getDefaultImpl().onWrcKeyEvent(keyCode, keyAction);
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }
        }
    }
}
