/*
 * Handles one BLE remote-control device. It connects by MAC address, finds a key characteristic
 * and an optional software-revision characteristic, and turns each key notification of two or more
 * bytes into a RemoteKeyEvent in a static queue. A single thread, started when the class is
 * loaded, drains that queue. It forwards each event to the WRC stub of the newest instance's
 * callback hub, or launches the home activity when no hub or listener can take it. Bond and
 * connection changes update the saved binding through BleUtil and are reported to the same stub.
 */
package bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.os.RemoteException;

import java.util.List;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;

import ble2.AutoLaunchHelper;
import ble2.BleLog;
import ble2.BleUtil;
import app.bluetooth.BluetoothDeviceListener;
import net.fennora.carman.bluetooth.bean.IDevice;
import net.fennora.carman.bluetooth.callback.BluetoothCallbackHub;

import no.nordicsemi.android.ble.b_2;
import no.nordicsemi.android.ble.callback.DataReceivedCallback;
import no.nordicsemi.android.ble.callback.DataSentCallback;
import no.nordicsemi.android.ble.data.Data;

public class WrcNsManager extends b_2 implements WrcGattProfile, BluetoothDeviceListener {
    /**
     * Shared by every instance and the processor thread: keyCallback appends at the tail and the
     * thread takes from the head, so events are handled in arrival order.
     */
    private static final LinkedBlockingDeque keyEventQueue = new LinkedBlockingDeque();
    /**
     * appContext and instance are static so the thread from the static block can reach them; each
     * constructor call overwrites both, so the newest manager is the one used.
     */
    private static Context appContext;
    private static WrcNsManager instance;

    private BluetoothCallbackHub callback;
    private IDevice device;
    private BluetoothGattCharacteristic keyCharacteristic;
    private BluetoothGattCharacteristic revisionCharacteristic;

    private Context context;

    /**
     * Handed to E in the C0 chain; when it fires, the stub gets onRegisterNotification, but only
     * after a connect call has set device.
     */
    private DataSentCallback notifyCallback = new DataSentCallback() {
        @Override
        public void onDataSent(BluetoothDevice bluetoothDevice, Data data) {
            if (WrcNsManager.this.device != null) {
                WrcNsManager.this.callback.getWrcStub().onRegisterNotification(WrcNsManager.this.device);
            }
        }
    };

    private DataReceivedCallback revisionCallback = new DataReceivedCallback() {
        @Override
        public void onDataReceived(BluetoothDevice bluetoothDevice, Data data) {
            byte[] sub = data.getValue();
            // new String(byte[]) decodes with the platform default charset.
            String swRevision = new String(sub);
            BleLog.info("WrcNSManager", String.format("onCharacteristicRead()->>software_revision:%s", swRevision));
            // The revision is stored on device and reported only when connectDevice or
            // connectDeviceRetry has set device.
            if (WrcNsManager.this.device != null) {
                WrcNsManager.this.device.softwareRevision = swRevision;
                WrcNsManager.this.callback.getWrcStub().onReadDeviceInfo(WrcNsManager.this.device);
            }
        }
    };

    private DataReceivedCallback keyCallback = new DataReceivedCallback() {
        @Override
        public void onDataReceived(BluetoothDevice bluetoothDevice, Data data) {
            byte[] bs = data.getValue();
            // Frames shorter than two bytes are logged with their null flag and length, then
            // ignored.
            if (bs == null || bs.length < 2) {
                String log = String.format("parameter error:%s or %s", Boolean.valueOf(bs == null), Integer.valueOf(bs == null ? 0 : bs.length));
                BleLog.verbose("WrcNSManager", log);
                return;
            }
            // Byte 0 is the action and byte 1 the key, while RemoteKeyEvent's constructor takes
            // the key first; the bytes are signed, so 0x90 arrives as -112 in the int fields.
            byte actionCode = bs[0];
            byte keyCode = bs[1];
            // Once three events wait, the head is removed before the new one is appended: with A,
            // B and C queued, D leaves B, C, D and A is logged as dropped.
            if (WrcNsManager.keyEventQueue.size() >= 3) {
                // Queue is full: drop the oldest key event
                RemoteKeyEvent oldKey;
                // pop takes the head and offer appends to the tail while the queue's monitor is
                // held, so this pair runs as one step with respect to the other synchronized
                // block.
                synchronized (WrcNsManager.keyEventQueue) {
                    oldKey = (RemoteKeyEvent) WrcNsManager.keyEventQueue.pop();
                    WrcNsManager.keyEventQueue.offer(new RemoteKeyEvent(keyCode, actionCode));
                    WrcNsManager.keyEventQueue.notify();
                }
                BleLog.info("WrcNSManager", String.format("onCharacteristicChanged()->> drop keyCode:%s actionCode:%s", Integer.valueOf(oldKey.keyCode), Integer.valueOf(oldKey.actionCode)));
            } else {
                synchronized (WrcNsManager.keyEventQueue) {
                    WrcNsManager.keyEventQueue.offer(new RemoteKeyEvent(keyCode, actionCode));
                    WrcNsManager.keyEventQueue.notify();
                }
            }
        }
    };

    static {
        // Started once at class initialization, before any instance exists; being one thread, it
        // handles events strictly one at a time.
        new Thread("keyEventProcessor") {
            @Override
            public void run() {
                BleLog.info("WrcNSManager", "keyEventProcessor start");
                BluetoothCallbackHub callback = null;

                try {
                    while (true) {
                        // Re-read on every pass, so a manager built after the thread started is
                        // picked up and the newest instance's hub is used.
                        if (WrcNsManager.instance != null) {
                            callback = WrcNsManager.instance.callback;
                        }

                        RemoteKeyEvent event;
                        try {
                            // The 500 ms timeout makes the loop recheck instance regularly; an
                            // interrupt is printed and treated as no event, so the thread keeps
                            // running.
                            event = (RemoteKeyEvent) WrcNsManager.keyEventQueue.poll(500L, TimeUnit.MILLISECONDS);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            event = null;
                        }

                        if (event == null) {
                            continue;
                        }
                        // An event taken before any constructor has run is logged and lost, not
                        // put back.
                        if (WrcNsManager.appContext == null) {
                            BleLog.error("WrcNSManager", "ApplicationContext is null");
                            continue;
                        }

                        try {
                            // With no hub yet, every event launches the home activity with its key
                            // code.
                            if (callback == null) {
                                BleLog.info("WrcNSManager", "callback is null! Try launch home activity.");
                                AutoLaunchHelper.startHomeActivity(WrcNsManager.appContext, "", event.keyCode);
                                continue;
                            }

                            // With a hub but no registered WRC callback, only key codes 16 and 34
                            // launch the home activity; all others are logged and dropped.
                            if (callback.getWrcStub().getWrcCallback() == null) {
                                if (event.keyCode == 16 || event.keyCode == 34) {
                                    AutoLaunchHelper.startHomeActivity(WrcNsManager.appContext, "", event.keyCode);
                                } else {
                                    BleLog.info("WrcNSManager", "callback is null! skip key event:" + event.keyCode);
                                }
                                continue;
                            }

                            BleLog.info("WrcNSManager", String.format("process ->>keyCode:%s actionCode:%s", event.keyCode, event.actionCode));
                            callback.getWrcStub().onWrcKeyEvent(event.keyCode, event.actionCode);
                        } catch (RemoteException e2) {
                            // A failing remote call is logged; for key codes 16 and 34 the home
                            // activity is launched instead, and the loop goes on.
                            BleLog.logException("WrcNSManager", e2);
                            if (event.keyCode == 16 || event.keyCode == 34) {
                                AutoLaunchHelper.startHomeActivity(WrcNsManager.appContext, "", event.keyCode);
                            }
                        }
                    }
                } catch (Throwable rte) {
                    // Reached only when some other Throwable escapes the loop; the thread then
                    // ends and queued events are no longer taken.
                    try {
                        BleLog.logException("keyEventProcessor", rte);
                    } finally {
                        BleLog.info("WrcNSManager", "keyEventProcessor exit!");
                    }
                }
            }
        }.start();
    }

    /**
     * Keeps the application context rather than the one passed in, then records itself and that
     * context as the static instance and appContext read by the key thread.
     */
    public WrcNsManager(Context context, BluetoothCallbackHub callback) {
        super(context);
        this.context = context.getApplicationContext();
        this.callback = callback;
        w(this);
        instance = this;
        appContext = this.context;
    }

    /**
     * device is stored before the lookup so later callbacks can match its MAC; getRemoteDevice
     * throws IllegalArgumentException for a malformed address. connectDeviceRetry runs the same
     * steps.
     */
    public void connectDevice(IDevice device) {
        this.device = device;
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice btDevice = adapter.getRemoteDevice(device.macAddress);
        g(btDevice)
                .C(3, 200)
                .F(false)
                .h();
    }

    /**
     * Answers from BleUtil.isSavedMac with the device's MAC, without asking the adapter.
     */
    public boolean isBonded(IDevice device) {
        return BleUtil.isSavedMac(this.context, device.macAddress);
    }

    public void connectDeviceRetry(IDevice device) {
        this.device = device;
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice btDevice = adapter.getRemoteDevice(device.macAddress);
        g(btDevice)
                .C(3, 200)
                .F(false)
                .h();
    }

    /**
     * With isRemove, the binding is cleared only when getConnectedDevice returns a device; the
     * i().h() chain runs in every case.
     */
    public void disconnect(boolean isRemove) {
        if (isRemove) {
            IDevice device = this.getConnectedDevice();
            if (device != null) {
                BleUtil.setDeviceBinding(this.context, device, false);
            }
        }

        this.i().h();
    }

    public IDevice getConnectedDevice() {
        // device stays set after a disconnect, so the k() test decides; 2 here equals
        // BluetoothProfile.STATE_CONNECTED.
        return this.k() == 2 && this.device != null ? this.device : null;
    }

    public IDevice getConnectingDevice() {
        // k() == 1 is the same test isScanning makes, since BluetoothProfile.STATE_CONNECTING is
        // 1.
        return this.k() == 1 && this.device != null ? this.device : null;
    }

    /**
     * True while a connection is being set up; the controller then neither reports nor connects
     * the devices that the scan finds.
     */
    public boolean isScanning() {
        return k() == android.bluetooth.BluetoothProfile.STATE_CONNECTING;
    }

    public void clearState() {
    }

    @Override
    public void onBondNone(BluetoothDevice device) {
    }

    @Override
    public void onBondStateChanged(BluetoothDevice device, int state) {
        // Bond-state changes are passed on as connection-state changes with the same int, so a
        // state of 4 here also clears the binding and reports a disconnect.
        this.onConnectionStateChanged(device, state);
    }

    @Override
    public void onBonding(BluetoothDevice device) {
        // Only events for the device last given to a connect call count: its binding is saved and
        // the stub is told it is connected.
        if (this.device != null && Objects.equals(device.getAddress(), this.device.macAddress)) {
            BleUtil.setDeviceBinding(this.context, this.device, true);
            this.callback.getWrcStub().onDeviceConnected(this.device);
        }

    }

    @Override
    public void onConnectionStateChanged(BluetoothDevice device, int state) {
        // The binding is cleared only for state 4 on the current device, but onDeviceDisconnected
        // is reported for every state and address, with this.device, which may be null.
        if (state == 4 && this.device != null && Objects.equals(device.getAddress(), this.device.macAddress)) {
            BleUtil.setDeviceBinding(this.context, this.device, false);
        }

        this.callback.getWrcStub().onDeviceDisconnected(this.device, state);
    }

    @Override
    public void onBonded(BluetoothDevice device) {
    }

    @Override
    public void onDeviceRemoved(BluetoothDevice device) {
    }


    @Override
    protected b_2.b_3 m() {
        // C0 reads the two characteristic fields that e1 assigns and x1 clears, so the three
        // overrides share state through this manager.
        return new b_2.b_3() {
            @Override
            protected void C0() {
                // super.C0() runs first; each chain is set up only for a characteristic that e1
                // found, passing the callbacks defined above.
                super.C0();
                if (WrcNsManager.this.keyCharacteristic != null) {
                    WrcNsManager.this.j(WrcNsManager.this.keyCharacteristic).E(WrcNsManager.this.notifyCallback).h();
                    WrcNsManager.this.x(WrcNsManager.this.keyCharacteristic).e(WrcNsManager.this.keyCallback);
                }

                if (WrcNsManager.this.revisionCharacteristic != null) {
                    WrcNsManager.this.t(WrcNsManager.this.revisionCharacteristic).B(WrcNsManager.this.revisionCallback).h();
                }

            }

            @Override
            protected boolean e1(BluetoothGatt gatt) {
                // The revision characteristic is optional; without the device-info service the
                // field keeps its current value.
                BluetoothGattService va = gatt.getService(WrcGattProfile.DEVICE_INFO_SERVICE);
                if (va != null) {
                    WrcNsManager.this.revisionCharacteristic = va.getCharacteristic(WrcGattProfile.SOFTWARE_REVISION_CHARACTERISTIC);
                }

                // Every service listed in KEY_SERVICES is scanned; if several characteristics
                // match KEY_CHARACTERISTICS, the last one found is kept.
                for (BluetoothGattService service : gatt.getServices()) {
                    UUID service_uuid = service.getUuid();
                    List<BluetoothGattCharacteristic> characteristicList = service.getCharacteristics();
                    if (WrcGattProfile.KEY_SERVICES.contains(service_uuid)) {
                        for (BluetoothGattCharacteristic characteristic : characteristicList) {
                            UUID characteristic_uuid = characteristic.getUuid();
                            if (WrcGattProfile.KEY_CHARACTERISTICS.contains(characteristic_uuid)) {
                                WrcNsManager.this.keyCharacteristic = characteristic;
                            }
                        }
                    }
                }

                // Only the key characteristic decides the result; a missing revision
                // characteristic does not make this false.
                return WrcNsManager.this.keyCharacteristic != null;
            }

            @Override
            protected void x1() {
                // With both fields null, C0 skips its chains until e1 assigns them again.
                WrcNsManager.this.keyCharacteristic = null;
                WrcNsManager.this.revisionCharacteristic = null;
            }
        };
    }

    @Override
    public void p(int level, String log) {
        // super.p always receives the message; levels 2 to 6 also go to the BleLog method the
        // switch picks, and any other level goes nowhere else.
        super.p(level, log);
        switch (level) {
            case 6:
                BleLog.error("WrcNSManager", log);
                break;
            case 5:
                BleLog.warn("WrcNSManager", log);
                break;
            case 4:
                BleLog.debug("WrcNSManager", log);
                break;
            case 3:
                BleLog.info("WrcNSManager", log);
                break;
            case 2:
                BleLog.verbose("WrcNSManager", log);
                break;
            default:
                break;
        }

    }

    @Override
    protected boolean z() {
        return true;
    }

    /**
     * Holds one key event; its fields are the signed notification bytes widened to int.
     */
    private static class RemoteKeyEvent {
        int actionCode;
        int keyCode;

        RemoteKeyEvent(int keyCode, int actionCode) {
            this.keyCode = keyCode;
            this.actionCode = actionCode;
        }
    }
}
