/*
 * Routes Bluetooth device events through one object that holds a replaceable listener per device
 * kind and hands out Binder stubs that stand in for those listeners. The HUD and WRC forwarders
 * are inner classes, so each of their methods reads the hub's hudCallback or wrcCallback field
 * when the event arrives. A listener can therefore be attached, swapped or cleared by a setter
 * after its stub has been handed out. Events that arrive with no listener set are dropped. Apart
 * from the WRC key event, a RemoteException from a listener is logged rather than passed back, and
 * the TPMS and DMA stubs have only empty methods.
 */
package net.fennora.carman.bluetooth.callback;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.os.RemoteException;

import ble2.BleLog;
import net.fennora.carman.bluetooth.bean.IDevice;
import net.fennora.carman.bluetooth.bean.IDmaDevice;
import net.fennora.carman.bluetooth.bean.IErrorEvent;
import net.fennora.carman.bluetooth.bean.ITPMSDevice;

public class BluetoothCallbackHub {
    /**
     * Log tag shared by every forwarder method below. It holds the outer class's simple name, so
     * log lines read as coming from BluetoothCallbackHub even when they are raised inside an inner
     * class.
     */
    private String tag = BluetoothCallbackHub.class.getSimpleName();

    /**
     * Current listeners, one per device kind. Each starts null and stays null until its setter
     * runs. The forwarders read wrcCallback and hudCallback on every event, so a setter takes
     * effect from the next event without any stub being replaced.
     */
    private IWrcCallback wrcCallback;
    private ITPMSCallback tpmsCallback;
    private IDmaCallback dmaCallback;
    private IHudCallback hudCallback;
    /**
     * The stubs are built once in the constructor and never reassigned in this class, so each
     * getter returns the same instance for the hub's whole life.
     */
    private WrcCallbackForwarder wrcStub;
    private HudCallbackForwarder hudStub;
    private EmptyTpmsCallback tpmsStub;
    private EmptyDmaCallback dmaStub;

    public BluetoothCallbackHub() {

        // Each stub is a non-static inner class bound to this hub and sees its listener fields, so
        // the stubs can be created before any listener is set.
        wrcStub = new WrcCallbackForwarder();
        tpmsStub = new EmptyTpmsCallback();
        dmaStub = new EmptyDmaCallback();
        hudStub = new HudCallbackForwarder();
    }

    /**
     * Hand this stub to the event source once; it stays valid across setHudCallback calls because
     * it looks up the listener per event.
     */
    public HudCallbackForwarder getHudStub() {
        return hudStub;
    }

    /**
     * Stores the DMA listener only; the DMA stub built here is the empty one and does not read
     * this field.
     */
    public void setDmaCallback(IDmaCallback dmaCallback) {
        this.dmaCallback = dmaCallback;
    }

    /**
     * Passing null detaches the listener, and HUD events raised afterwards are dropped by the
     * forwarder.
     */
    public void setHudCallback(IHudCallback hudCallback) {
        this.hudCallback = hudCallback;
    }

    /**
     * Stores the TPMS listener only; the TPMS stub built here is the empty one and does not read
     * this field.
     */
    public void setTpmsCallback(ITPMSCallback tpmsCallback) {
        this.tpmsCallback = tpmsCallback;
    }

    /**
     * Passing null makes the WRC forwarder drop its events and answer key events with false.
     */
    public void setWrcCallback(IWrcCallback wrcCallback) {
        this.wrcCallback = wrcCallback;
    }

    public WrcCallbackForwarder getWrcStub() {
        return wrcStub;
    }

    /**
     * No-op TPMS listener: every method has an empty body, so an event delivered to it has no
     * effect and never throws.
     */
    public class EmptyTpmsCallback extends ITPMSCallback.Stub {
        @Override
        public void onScanDevice(IDevice device, boolean is) throws RemoteException {

        }

        @Override
        public void onReadDeviceInfo(ITPMSDevice device) throws RemoteException {

        }

        @Override
        public void onTyreDataChanged(ITPMSDevice device) throws RemoteException {

        }

        @Override
        public void onTyreChange(boolean isInit) throws RemoteException {

        }

        @Override
        public void onTyreStudySuccess(ITPMSDevice device) throws RemoteException {

        }

        @Override
        public void onDeviceNoConnected() throws RemoteException {

        }

        @Override
        public void onDeviceActionError(int i) throws RemoteException {

        }

        @Override
        public void onDeviceConnected(IDevice device) throws RemoteException {

        }

        @Override
        public void onStartScan() throws RemoteException {

        }

        @Override
        public void onStopScan() throws RemoteException {

        }

        @Override
        public void onScanError(String s) throws RemoteException {

        }

        @Override
        public void onDeviceDisconnected(IDevice device, int i) throws RemoteException {

        }

        @Override
        public void onError(IErrorEvent iErrorEvent) throws RemoteException {

        }
    }

    /**
     * No-op DMA listener with the same empty bodies; onRecordAudio discards the bytes it receives.
     */
    public class EmptyDmaCallback extends IDmaCallback.Stub {
        @Override
        public void onScanError(String s) throws RemoteException {

        }

        @Override
        public void onRecordAudio(byte[] bytes) throws RemoteException {

        }

        @Override
        public void onVerifySuccess(IDmaDevice device) throws RemoteException {

        }

        @Override
        public void onStartRecord() throws RemoteException {

        }

        @Override
        public void onStopRecord() throws RemoteException {

        }

        @Override
        public void onScanDevice(IDevice device, boolean isFound) throws RemoteException {

        }

        @Override
        public void onStartScan() throws RemoteException {

        }

        @Override
        public void onStopScan() throws RemoteException {

        }

        @Override
        public void onDeviceConnected(IDevice device) throws RemoteException {

        }

        @Override
        public void onDeviceDisconnected(IDevice device, int i) throws RemoteException {

        }

        @Override
        public void onError(IErrorEvent iErrorEvent) throws RemoteException {

        }
    }

    /**
     * Binder stub that relays each HUD event, with its arguments unchanged, to the hudCallback set
     * when the event arrives. The overrides drop the throws RemoteException clause, so code
     * calling them through this type need not handle it.
     */
    public class HudCallbackForwarder extends IHudCallback.Stub {
        @Override
        public void onScanDevice(IDevice device, boolean isFound) {
            // No RemoteException escapes: a failing or dead listener never fails the caller
            // that raised the event.
            try {
                // The field is copied to a local once, so the null check and the call use the same
                // reference even if setHudCallback runs in between. Every forwarder method repeats
                // this pattern.
                IHudCallback callback = hudCallback;
                if (callback != null) {
                    callback.onScanDevice(device, isFound);
                }
            } catch (RemoteException e) {
                // Only RemoteException is caught, here and in every sibling method; a
                // RuntimeException thrown by a listener still propagates to the caller.
                BleLog.logException(tag, e);
            }
        }

        @Override
        public void onDeviceConnected(IDevice device, BluetoothDevice bleDevice) {
            try {
                IHudCallback callback = hudCallback;
                if (callback != null) {
                    callback.onDeviceConnected(device, bleDevice);
                }
            } catch (RemoteException e) {
                BleLog.logException(tag, e);
            }
        }

        @Override
        public void onReadDeviceInfo(IDevice terminalInfo) {
            try {
                IHudCallback callback = hudCallback;
                if (callback != null) {
                    callback.onReadDeviceInfo(terminalInfo);
                }
            } catch (RemoteException e) {
                BleLog.logException(tag, e);
            }
        }

        @Override
        public void onStartScan() {
            try {
                IHudCallback callback = hudCallback;
                if (callback != null) {
                    callback.onStartScan();
                }
            } catch (RemoteException e) {
                BleLog.logException(tag, e);
            }
        }

        @Override
        public void onStopScan() {
            try {
                IHudCallback callback = hudCallback;
                if (callback != null) {
                    callback.onStopScan();
                }
            } catch (RemoteException e) {
                BleLog.logException(tag, e);
            }
        }

        @Override
        public void onError(IErrorEvent iErrorEvent) {
            try {
                IHudCallback callback = hudCallback;
                if (callback != null) {
                    callback.onError(iErrorEvent);
                }
            } catch (RemoteException e) {
                BleLog.logException(tag, e);
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGattCharacteristic characteristic) {
            try {
                IHudCallback callback = hudCallback;
                if (callback != null) {
                    callback.onCharacteristicRead(characteristic);
                }
            } catch (RemoteException e) {
                BleLog.logException(tag, e);
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGattCharacteristic characteristic) {
            try {
                IHudCallback callback = hudCallback;
                if (callback != null) {
                    callback.onCharacteristicWrite(characteristic);
                }
            } catch (RemoteException e) {
                BleLog.logException(tag, e);
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGattCharacteristic characteristic, byte[] value, int offset, boolean isNew) {
            try {
                IHudCallback callback = hudCallback;
                if (callback != null) {
                    // The forwarder neither copies nor checks value or offset, so any range check
                    // is left to the listener.
                    callback.onCharacteristicChanged(characteristic, value, offset, isNew);
                }
            } catch (RemoteException e) {
                BleLog.logException(tag, e);
            }
        }

        @Override
        public void onScanError(String msg) {
            try {
                IHudCallback callback = hudCallback;
                if (callback != null) {
                    callback.onScanError(msg);
                }
            } catch (RemoteException e) {
                BleLog.logException(tag, e);
            }
        }

        @Override
        public void onDeviceDisconnected(IDevice device, int reason) {
            try {
                IHudCallback callback = hudCallback;
                if (callback != null) {
                    // The reason is passed on as received; this class gives no meaning to its
                    // values.
                    callback.onDeviceDisconnected(device, reason);
                }
            } catch (RemoteException e) {
                BleLog.logException(tag, e);
            }
        }

        @Override
        public void onBondingRequired(BluetoothDevice device, BluetoothGattCharacteristic characteristic) {
            try {
                IHudCallback callback = hudCallback;
                if (callback != null) {
                    callback.onBondingRequired(device, characteristic);
                }
            } catch (RemoteException e) {
                BleLog.logException(tag, e);
            }
        }

        @Override
        public void onBonded(BluetoothDevice device, BluetoothGattCharacteristic characteristic, boolean state) {
            try {
                IHudCallback callback = hudCallback;
                if (callback != null) {
                    // The state is relayed as given; the forwarder keeps no record of bonding
                    // progress between onBondingRequired, onBonded and onBondingFailed.
                    callback.onBonded(device, characteristic, state);
                }
            } catch (RemoteException e) {
                BleLog.logException(tag, e);
            }
        }

        @Override
        public void onBondingFailed(BluetoothDevice device, BluetoothGattCharacteristic characteristic) {
            try {
                IHudCallback callback = hudCallback;
                if (callback != null) {
                    callback.onBondingFailed(device, characteristic);
                }
            } catch (RemoteException e) {
                BleLog.logException(tag, e);
            }
        }

        @Override
        public void onServicesDiscovered(IDevice terminalDevice, BluetoothGattCharacteristic characteristic, boolean state) {
            try {
                IHudCallback callback = hudCallback;
                if (callback != null) {
                    callback.onServicesDiscovered(terminalDevice, characteristic, state);
                }
            } catch (RemoteException e) {
                BleLog.logException(tag, e);
            }
        }
    }

    /**
     * Binder stub that relays WRC events to the current wrcCallback in the same way as the HUD
     * forwarder, catching and logging RemoteException in every void method.
     */
    public class WrcCallbackForwarder extends IWrcCallback.Stub {

        @Override
        public void onScanDevice(IDevice device, boolean isFound) {
            try {
                IWrcCallback callback = wrcCallback;
                if (callback != null) {
                    callback.onScanDevice(device, isFound);
                }
            } catch (RemoteException e) {
                BleLog.logException(tag, e);
            }
        }

        @Override
        public void onReadDeviceInfo(IDevice device) {
            try {
                IWrcCallback callback = wrcCallback;
                if (callback != null) {
                    callback.onReadDeviceInfo(device);
                }
            } catch (RemoteException e) {
                BleLog.logException(tag, e);
            }
        }

        @Override
        public void onRegisterNotification(IDevice device) {
            try {
                IWrcCallback callback = wrcCallback;
                if (callback != null) {
                    callback.onRegisterNotification(device);
                }
            } catch (RemoteException e) {
                BleLog.logException(tag, e);
            }
        }

        @Override
        public void onStartScan() {
            try {
                IWrcCallback callback = wrcCallback;
                if (callback != null) {
                    callback.onStartScan();
                }
            } catch (RemoteException e) {
                BleLog.logException(tag, e);
            }
        }

        @Override
        public void onStopScan() {
            try {
                IWrcCallback callback = wrcCallback;
                if (callback != null) {
                    callback.onStopScan();
                }
            } catch (RemoteException e) {
                BleLog.logException(tag, e);
            }
        }

        @Override
        public void onError(IErrorEvent iErrorEvent) {
            try {
                IWrcCallback callback = wrcCallback;
                if (callback != null) {
                    callback.onError(iErrorEvent);
                }
            } catch (RemoteException e) {
                BleLog.logException(tag, e);
            }
        }

        @Override
        public void onScanError(String msg) {
            try {
                IWrcCallback callback = wrcCallback;
                if (callback != null) {
                    callback.onScanError(msg);
                }
            } catch (RemoteException e) {
                BleLog.logException(tag, e);
            }
        }

        @Override
        public void onDeviceConnected(IDevice device) {
            try {
                IWrcCallback callback = wrcCallback;
                if (callback != null) {
                    callback.onDeviceConnected(device);
                }
            } catch (RemoteException e) {
                BleLog.logException(tag, e);
            }
        }

        @Override
        public void onDeviceDisconnected(IDevice device, int reason) {
            try {
                IWrcCallback callback = wrcCallback;
                if (callback != null) {
                    callback.onDeviceDisconnected(device, reason);
                }
            } catch (RemoteException e) {
                BleLog.logException(tag, e);
            }
        }

        /**
         * Returns the hub's listener, not this stub, and gives null before setWrcCallback runs or
         * after the listener is cleared.
         */
        public IWrcCallback getWrcCallback() {
            return wrcCallback;
        }

        /**
         * The only forwarder method that returns a result. It does not catch RemoteException, so
         * the target's result, or any exception it throws, goes straight back to the caller.
         */
        @Override
        public boolean onWrcKeyEvent(int keyCode, int action) throws RemoteException {
            // The field is read once for the same reason as in the other methods; here a listener
            // cleared between the check and the call would otherwise send a NullPointerException
            // back to the caller.
            IWrcCallback callback = wrcCallback;
            if (callback != null) {
                return callback.onWrcKeyEvent(keyCode, action);
            }
            // With no listener, the key is reported as not handled and a warning is logged for
            // each such event.
            BleLog.warn(tag, "mWrcCallback is null!");
            return false;
        }
    }
}
