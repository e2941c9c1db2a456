// Stand-in for the minified build of Nordic's Android BLE library that the HUD and remote managers
// were written against (its BleManager under the name b_2, the GATT callback as b_2.b_3, the
// methods and requests under one-letter names). Each name hands on to the served library
// (no.nordicsemi.android:ble 2.6.1), whose BleManager does the work; the observers arrive as the
// app's own listener interfaces.
package no.nordicsemi.android.ble;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;

import androidx.annotation.NonNull;

import app.bluetooth.BluetoothConnectionListener;
import app.bluetooth.BluetoothDeviceListener;
import no.nordicsemi.android.ble.callback.DataReceivedCallback;
import no.nordicsemi.android.ble.callback.DataSentCallback;
import no.nordicsemi.android.ble.callback.MtuCallback;
import no.nordicsemi.android.ble.observer.BondingObserver;
import no.nordicsemi.android.ble.observer.ConnectionObserver;

public abstract class b_2 extends BleManager {

    public b_2(@NonNull Context context) {
        super(context);
    }

    /**
     * The GATT callback: e1 is isRequiredServiceSupported, C0 initialize, x1 onServicesInvalidated,
     * m1/n1 a characteristic indicated/notified, o1/p1 read/written, w1 the MTU changed.
     */
    public abstract static class b_3 extends BleManagerGattCallback {
        protected abstract boolean e1(BluetoothGatt gatt);

        protected void C0() {
        }

        protected void x1() {
        }

        protected void m1(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        }

        protected void n1(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        }

        protected void o1(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        }

        protected void p1(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        }

        protected void w1(BluetoothGatt gatt, int mtu) {
        }

        @Override
        protected final boolean isRequiredServiceSupported(@NonNull BluetoothGatt gatt) {
            return e1(gatt);
        }

        @Override
        protected final void initialize() {
            C0();
        }

        @Override
        protected final void onServicesInvalidated() {
            x1();
        }

        @Override
        protected final void onCharacteristicIndicated(@NonNull BluetoothGatt gatt, @NonNull BluetoothGattCharacteristic characteristic) {
            m1(gatt, characteristic);
        }

        @Override
        protected final void onCharacteristicNotified(@NonNull BluetoothGatt gatt, @NonNull BluetoothGattCharacteristic characteristic) {
            n1(gatt, characteristic);
        }

        @Override
        protected final void onCharacteristicRead(@NonNull BluetoothGatt gatt, @NonNull BluetoothGattCharacteristic characteristic) {
            o1(gatt, characteristic);
        }

        @Override
        protected final void onCharacteristicWrite(@NonNull BluetoothGatt gatt, @NonNull BluetoothGattCharacteristic characteristic) {
            p1(gatt, characteristic);
        }

        @Override
        protected final void onMtuChanged(@NonNull BluetoothGatt gatt, int mtu) {
            w1(gatt, mtu);
        }
    }

    /**
     * A request of the minified library: C retry, F useAutoConnect, A/B/E the MTU, read and write
     * callbacks, D split, h enqueue.
     */
    public static final class Req {
        private final Request request;

        Req(Request request) {
            this.request = request;
        }

        public Req C(int count, int delay) {
            ((ConnectRequest) request).retry(count, delay);
            return this;
        }

        public Req F(boolean autoConnect) {
            ((ConnectRequest) request).useAutoConnect(autoConnect);
            return this;
        }

        public Req A(MtuCallback callback) {
            ((MtuRequest) request).with(callback);
            return this;
        }

        public Req B(DataReceivedCallback callback) {
            ((ReadRequest) request).with(callback);
            return this;
        }

        public Req D() {
            ((WriteRequest) request).split();
            return this;
        }

        public Req E(DataSentCallback callback) {
            ((WriteRequest) request).with(callback);
            return this;
        }

        public void h() {
            request.enqueue();
        }
    }

    /**
     * The notification callback of a characteristic: e sets what receives the values.
     */
    public static final class Notify {
        private final ValueChangedCallback callback;

        Notify(ValueChangedCallback callback) {
            this.callback = callback;
        }

        public void e(DataReceivedCallback receiver) {
            callback.with(receiver);
        }
    }

    protected abstract b_3 m();

    @NonNull
    @Override
    protected BleManagerGattCallback getGattCallback() {
        return m();
    }

    protected boolean z() {
        return false;
    }

    @Override
    protected boolean shouldClearCacheWhenDisconnected() {
        return z();
    }

    public void p(int priority, String message) {
    }

    @Override
    public void log(int priority, @NonNull String message) {
        p(priority, message);
    }

    public Req g(BluetoothDevice device) {
        return new Req(connect(device));
    }

    public Req i() {
        return new Req(disconnect());
    }

    public int k() {
        return getConnectionState();
    }

    public boolean o() {
        return isConnected();
    }

    public Req r(int priority) {
        return new Req(requestConnectionPriority(priority));
    }

    public Req u(int mtu) {
        return new Req(requestMtu(mtu));
    }

    public Req t(BluetoothGattCharacteristic characteristic) {
        return new Req(readCharacteristic(characteristic));
    }

    public Req A(BluetoothGattCharacteristic characteristic, byte[] data, int writeType) {
        return new Req(writeCharacteristic(characteristic, data, writeType));
    }

    public Req j(BluetoothGattCharacteristic characteristic) {
        return new Req(enableNotifications(characteristic));
    }

    public Req h(BluetoothGattCharacteristic characteristic) {
        return new Req(disableNotifications(characteristic));
    }

    public Notify x(BluetoothGattCharacteristic characteristic) {
        return new Notify(setNotificationCallback(characteristic));
    }

    /**
     * The connection observer, as the app's listener: onBonded is connecting, onBonding connected,
     * onBondNone ready, onDeviceRemoved disconnecting, onBondStateChanged failed to connect and
     * onConnectionStateChanged disconnected (with the reason).
     */
    public void w(BluetoothDeviceListener listener) {
        setConnectionObserver(new ConnectionObserver() {
            @Override
            public void onDeviceConnecting(@NonNull BluetoothDevice device) {
                listener.onBonded(device);
            }

            @Override
            public void onDeviceConnected(@NonNull BluetoothDevice device) {
                listener.onBonding(device);
            }

            @Override
            public void onDeviceFailedToConnect(@NonNull BluetoothDevice device, int reason) {
                listener.onBondStateChanged(device, reason);
            }

            @Override
            public void onDeviceReady(@NonNull BluetoothDevice device) {
                listener.onBondNone(device);
            }

            @Override
            public void onDeviceDisconnecting(@NonNull BluetoothDevice device) {
                listener.onDeviceRemoved(device);
            }

            @Override
            public void onDeviceDisconnected(@NonNull BluetoothDevice device, int reason) {
                listener.onConnectionStateChanged(device, reason);
            }
        });
    }

    /**
     * The bonding observer, as the app's listener: onDeviceDisconnected is bonding required,
     * onDeviceFound bonded and onDeviceConnected bonding failed.
     */
    public void v(BluetoothConnectionListener listener) {
        setBondingObserver(new BondingObserver() {
            @Override
            public void onBondingRequired(@NonNull BluetoothDevice device) {
                listener.onDeviceDisconnected(device);
            }

            @Override
            public void onBonded(@NonNull BluetoothDevice device) {
                listener.onDeviceFound(device);
            }

            @Override
            public void onBondingFailed(@NonNull BluetoothDevice device) {
                listener.onDeviceConnected(device);
            }
        });
    }
}
