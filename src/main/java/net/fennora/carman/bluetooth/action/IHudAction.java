/*
 * Declares the HUD half of the Bluetooth service's binder: BleService implements the stub, hands
 * it out through IBleAction only once its HUD controller exists, and forwards each call to that
 * controller.
 */
package net.fennora.carman.bluetooth.action;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import net.fennora.carman.bluetooth.bean.IDevice;
import net.fennora.carman.bluetooth.callback.IHudCallback;

/**
 * The HUD's actions that the Bluetooth service offers: scanning, connecting and the GATT link.
 * The service runs in the app's process and hands the object itself.
 */
public interface IHudAction extends IInterface {

    /**
     * The callback receives the HUD's scan, connection and GATT events from the service's callback
     * hub.
     */
    void registerHud(IHudCallback callback) throws RemoteException;

    void startUiScan() throws RemoteException;

    void startBackgroundScan() throws RemoteException;

    void stopScan() throws RemoteException;

    void connectDevice(IDevice device) throws RemoteException;

    IDevice getConnectedDevice() throws RemoteException;

    void disconnectYetDevice(boolean auto) throws RemoteException;

    void readCharacteristic() throws RemoteException;

    void setNotificationEnabled(boolean enabled) throws RemoteException;

    void changeMtu(int mtu) throws RemoteException;

    void sendHudInfo(byte[] data, int len) throws RemoteException;

    abstract class Stub extends Binder implements IHudAction {
        private static final String DESCRIPTOR = "net.fennora.carman.bluetooth.action.IHudAction";

        /**
         * attachInterface records this object under the descriptor, so a same-process
         * queryLocalInterface on its binder returns it without marshalling.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
