/*
 * Carries wireless-interconnect control (register a status callback, start a scan with or without
 * a scan screen, stop scanning, connect, query the connecting or connected device, disconnect)
 * across processes over Android Binder. The caller side, Proxy, packs each call into a Parcel
 * under a fixed transaction code and reads the reply. The receiving side, Stub.onTransact, decodes
 * the same layout, calls the abstract method a service implements and writes the result back.
 * asInterface picks between a direct local object and a Proxy. Both processes must agree on the
 * descriptor, the codes and the 1/0 presence flag written before every IDevice.
 */
package net.fennora.carman.bluetooth.action;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import net.fennora.carman.bluetooth.bean.IDevice;
import net.fennora.carman.bluetooth.callback.IWrcCallback;

/**
 * 无线互联Action
 * 扫描等
 */
public interface IWrcAction extends IInterface {
    /**
     * 注册无线互联返回状态Callback
     */
    void registerWrc(IWrcCallback callback) throws RemoteException;

    /**
     * 开始扫描：有扫描界面
     */
    void startUiScan() throws RemoteException;

    /**
     * 开始扫描；无扫描界面
     */
    void startBackgroundScan() throws RemoteException;

    /**
     * 关闭扫描
     */
    void stopScan() throws RemoteException;

    /**
     * 开始连接
     */
    void connectDevice(IDevice device) throws RemoteException;

    /**
     * 获取正在连接的device
     */
    IDevice getConnectingDevice() throws RemoteException;

    /**
     * 获取已连接的device
     */
    IDevice getConnectedDevice() throws RemoteException;

    /**
     * 断开设备
     */
    void disconnectYetDevice(boolean auto) throws RemoteException;

    /**
     * Base class a service extends: it is both the Binder object handed to clients and the
     * dispatcher that turns incoming transactions into calls on the eight abstract methods.
     */
    abstract class Stub extends Binder implements IWrcAction {
        /**
         * Token written first by every Proxy call and checked by enforceInterface; if the two
         * sides hold different strings, every call fails that check.
         */
        private static final String DESCRIPTOR = "net.fennora.carman.bluetooth.action.IWrcAction";

        /**
         * Codes run from FIRST_CALL_TRANSACTION upward in declaration order, so connectDevice is
         * FIRST_CALL_TRANSACTION + 4; Proxy and onTransact share these constants, and reordering
         * them changes the wire codes both processes rely on.
         */
        static final int TRANSACTION_registerWrc = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_startUiScan = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_startBackgroundScan = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_stopScan = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_connectDevice = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_getConnectingDevice = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_getConnectedDevice = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_disconnectYetDevice = IBinder.FIRST_CALL_TRANSACTION + 7;

        public Stub() {
            // Registers this object under DESCRIPTOR so that asInterface in the same process gets
            // it back from queryLocalInterface instead of building a Proxy.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an {@link IWrcAction} interface,
         * generating a proxy if needed.
         */
        public static IWrcAction asInterface(IBinder obj) {
            // A null binder gives a null interface, which callers must check.
            if (obj == null) {
                return null;
            }
            // Non-null only when the binder lives in this process and was attached with the same
            // descriptor; the caller then gets the implementation itself and calls it directly,
            // with no Parcel involved.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof IWrcAction) {
                return (IWrcAction) iin;
            }
            // Any other binder is wrapped so each method call is marshalled and sent with
            // transact.
            return new IWrcAction.Stub.Proxy(obj);
        }

        public static IWrcAction getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        /**
         * The fallback can be set once, and only to a non-null value; later calls return false and
         * keep the first one.
         */
        public static boolean setDefaultImpl(IWrcAction impl) {
            if (Proxy.sDefaultImpl == null && impl != null) {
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
            // INTERFACE_TRANSACTION is answered with the descriptor before any token check; every
            // other known code first runs enforceInterface, because the token sits at the start of
            // data and must be read before the arguments.
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_registerWrc:
                    data.enforceInterface(DESCRIPTOR);
                    // The strong binder read here is the one Proxy.registerWrc wrote, turned back
                    // into a callback through IWrcCallback.Stub.asInterface.
                    this.registerWrc(IWrcCallback.Stub.asInterface(data.readStrongBinder()));
                    // The no-exception header goes first so the caller's readException finds it
                    // before any result data.
                    reply.writeNoException();
                    return true;
                case TRANSACTION_startUiScan:
                    data.enforceInterface(DESCRIPTOR);
                    this.startUiScan();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_startBackgroundScan:
                    data.enforceInterface(DESCRIPTOR);
                    this.startBackgroundScan();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_stopScan:
                    data.enforceInterface(DESCRIPTOR);
                    this.stopScan();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_connectDevice:
                    data.enforceInterface(DESCRIPTOR);
                    IDevice device;
                    // Leading int is the presence flag written by Proxy.connectDevice: 0 means the
                    // caller passed null, anything else means a parcelled IDevice follows and
                    // CREATOR reads it.
                    if ((0 != data.readInt())) {
                        device = net.fennora.carman.bluetooth.bean.IDevice.CREATOR.createFromParcel(data);
                    } else {
                        device = null;
                    }
                    this.connectDevice(device);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_getConnectingDevice:
                    data.enforceInterface(DESCRIPTOR);
                    // Reply layout is the no-exception header, then 1 followed by the parcelled
                    // device, or just 0 for null; Proxy.getConnectingDevice reads it back in that
                    // order.
                    IDevice result_device = this.getConnectingDevice();
                    reply.writeNoException();
                    if ((result_device != null)) {
                        reply.writeInt(1);
                        // The flag tells the device it is being written as a return value rather
                        // than as an argument.
                        result_device.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                case TRANSACTION_getConnectedDevice:
                    data.enforceInterface(DESCRIPTOR);
                    // Same reply layout as getConnectingDevice, read back by
                    // Proxy.getConnectedDevice.
                    IDevice result_ted_device = this.getConnectedDevice();
                    reply.writeNoException();
                    if ((result_ted_device != null)) {
                        reply.writeInt(1);
                        result_ted_device.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                case TRANSACTION_disconnectYetDevice:
                    data.enforceInterface(DESCRIPTOR);
                    boolean auto;
                    // The boolean travels as an int; any nonzero value, such as the 1 Proxy writes
                    // for true, becomes true.
                    if ((0 != data.readInt())) {
                        auto = true;
                    } else {
                        auto = false;
                    }
                    this.disconnectYetDevice(auto);
                    reply.writeNoException();
                    return true;
                default:
                    // Codes not listed above are left to Binder's own handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IWrcAction {
            /**
             * Binder of the remote Stub; every method sends its transaction through it.
             */
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            /**
             * Static, so one fallback is shared by every Proxy; it is consulted only when transact
             * returns false.
             */
            public static IWrcAction sDefaultImpl;

            @Override
            public IBinder asBinder() {
                // Returns the remote binder, not the proxy, so passing this interface on sends the
                // real service binder.
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void registerWrc(IWrcCallback callback) throws RemoteException {
                // Each call obtains a request and a reply Parcel and recycles both in finally,
                // which also runs on exceptions and on the early fallback return.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // A null callback is sent as a null binder.
                    data.writeStrongBinder((((callback != null)) ? (callback.asBinder()) : (null)));
                    // Flags 0 makes the call synchronous: the caller blocks until the remote
                    // onTransact returns. A false result means the remote did not handle this
                    // code.
                    boolean _status = mRemote.transact(TRANSACTION_registerWrc, data, reply, 0);
                    // Only when the remote did not handle the code and a fallback is set does the
                    // call go to the fallback; otherwise the reply is read normally.
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().registerWrc(callback);
                        return;
                    }
                    // Rethrows an exception the remote side recorded in the reply; otherwise it
                    // consumes the success header.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void startUiScan() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(TRANSACTION_startUiScan, data, reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().startUiScan();
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void startBackgroundScan() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(TRANSACTION_startBackgroundScan, data, reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().startBackgroundScan();
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void stopScan() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(TRANSACTION_stopScan, data, reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().stopScan();
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void connectDevice(IDevice device) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Writes the presence flag Stub's connectDevice case expects: 1 and then the
                    // device's fields, or 0 alone for null.
                    if ((device != null)) {
                        data.writeInt(1);
                        // Flags 0 because the device is written as an argument, in contrast to the
                        // return-value flag the Stub uses in replies.
                        device.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    boolean _status = mRemote.transact(TRANSACTION_connectDevice, data, reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().connectDevice(device);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public IDevice getConnectingDevice() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                IDevice _result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(TRANSACTION_getConnectingDevice, data, reply, 0);
                    // Returning from inside try still runs finally, so both Parcels are recycled
                    // on this path too.
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().getConnectingDevice();
                    }
                    reply.readException();
                    // Mirrors the Stub's reply: 0 decodes as null, nonzero is followed by a
                    // parcelled device.
                    if ((0 != reply.readInt())) {
                        _result = net.fennora.carman.bluetooth.bean.IDevice.CREATOR.createFromParcel(reply);
                    } else {
                        _result = null;
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                // _result is set on every path that does not throw or return early, so it is
                // always assigned here.
                return _result;
            }

            @Override
            public IDevice getConnectedDevice() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                IDevice _result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(TRANSACTION_getConnectedDevice, data, reply, 0);
                    // Same fallback rule as getConnectingDevice, under the connected-device code.
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().getConnectedDevice();
                    }
                    reply.readException();
                    if ((0 != reply.readInt())) {
                        _result = net.fennora.carman.bluetooth.bean.IDevice.CREATOR.createFromParcel(reply);
                    } else {
                        _result = null;
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return _result;
            }

            @Override
            public void disconnectYetDevice(boolean auto) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Encodes true as 1 and false as 0, matching the nonzero test in the Stub.
                    data.writeInt(((auto) ? (1) : (0)));
                    boolean _status = mRemote.transact(TRANSACTION_disconnectYetDevice, data, reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        // The fallback receives the original boolean, not the encoded int.
                        getDefaultImpl().disconnectYetDevice(auto);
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
