/*
 * Drives one Bluetooth LE link to a HUD through the b_2 base class and reports its events to the
 * hub stub of hudCallback. The constructor registers two listeners that turn bond and connection
 * events into stub calls and saved-binding updates. connectToDevice records the target device that
 * these listeners compare addresses against. The b_3 object returned by m() picks the
 * device-information characteristic and the HUD characteristics, trying the V3, V2 and V1 UUID
 * sets in that order; C0 then starts follow-up requests and reports onServicesDiscovered.
 * readHudCharacteristic, writeHudData and the notification methods depend on the characteristic
 * fields, which x1 clears.
 */
package hud.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Iterator;
import java.util.Objects;
import java.util.UUID;

import app.bluetooth.BluetoothConnectionListener;
import app.bluetooth.BluetoothDeviceListener;
import ble2.BleLog;
import ble2.BleUtil;
import net.fennora.carman.bluetooth.BleService;
import net.fennora.carman.bluetooth.bean.IDevice;
import net.fennora.carman.bluetooth.callback.BluetoothCallbackHub;

import no.nordicsemi.android.ble.b_2;
import no.nordicsemi.android.ble.callback.DataReceivedCallback;
import no.nordicsemi.android.ble.callback.MtuCallback;
import no.nordicsemi.android.ble.data.Data;

/**
 * Implements BleUuids only to use its UUID lists without qualification.
 */
public class HudBleManager extends b_2 implements BleUuids {
    /**
     * Set by connectToDevice or connectToDeviceAgain and never cleared here, so it keeps the last
     * target. The listeners compare callback addresses against its macAddress, and it receives the
     * software revision.
     */
    private IDevice device;
    private final Context appContext;
    private final BluetoothCallbackHub hudCallback;
    /**
     * Static, so one value is shared by every HudBleManager instance. Discovery sets it, and x1
     * clears it for all instances.
     */
    private static BluetoothGattCharacteristic notificationCharacteristic;
    /**
     * Null until a V1, V2 or V3 check sets it. Its UUID decides the isV3 flag passed to the stub.
     */
    private BluetoothGattCharacteristic writeCharacteristic;
    private BluetoothGattCharacteristic softwareCharacteristic;

    public HudBleManager(Context context, BluetoothCallbackHub callbackHub) {
        super(context);
        // Keeps the application context rather than the caller's; it is passed to the BleUtil
        // calls made later from callbacks.
        appContext = context.getApplicationContext();
        hudCallback = callbackHub;
        // The listener given to w. onBonding acts only when bluetoothDevice has the same address
        // as device.
        w(new BluetoothDeviceListener() {
            @Override
            public void onBondNone(BluetoothDevice bluetoothDevice) {
                BleLog.info("HudNSManager", "onDeviceReady() device: " + bluetoothDevice);
            }

            @Override
            public void onBondStateChanged(BluetoothDevice bluetoothDevice, int state) {
                // Forwards to this listener's own onConnectionStateChanged, so a bond state change
                // also reports a disconnect and clears BleService.bluetoothGatt.
                onConnectionStateChanged(bluetoothDevice, state);
            }

            @Override
            public void onBonding(BluetoothDevice bluetoothDevice) {
                BleLog.info("HudNSManager", "onDeviceConnected() device: " + bluetoothDevice);
                // Requires device to be set and to share the address, so events for other devices
                // neither change the binding nor reach the stub.
                if (device != null && Objects.equals(bluetoothDevice.getAddress(), device.macAddress)) {
                    BleUtil.setDeviceBinding(appContext, device, true);
                    hudCallback.getHudStub().onDeviceConnected(device, bluetoothDevice);
                }
            }

            @Override
            public void onBonded(BluetoothDevice bluetoothDevice) {
                BleLog.info("HudNSManager", "onDeviceConnecting() device: " + bluetoothDevice);
            }

            @Override
            public void onDeviceRemoved(BluetoothDevice bluetoothDevice) {
            }

            @Override
            public void onConnectionStateChanged(BluetoothDevice bluetoothDevice, int state) {
                // Only state 4 for the tracked address clears the saved binding. The stub gets
                // onDeviceDisconnected for every state, with device possibly null, and the shared
                // gatt reference is dropped each time.
                if (state == 4 && device != null && Objects.equals(bluetoothDevice.getAddress(), device.macAddress)) {
                    BleUtil.setDeviceBinding(appContext, device, false);
                }
                hudCallback.getHudStub().onDeviceDisconnected(device, state);
                BleService.bluetoothGatt = null;
            }
        });
        v(new BluetoothConnectionListener() {
            @Override
            public void onDeviceConnected(final BluetoothDevice bluetoothDevice) {
                BleLog.info("HudNSManager", "onBondingFailed device:" + bluetoothDevice + ", bondState=" + bluetoothDevice.getBondState());
                // Passes false to setSavedMac for this address; isBonded reads the same store
                // through isSavedMac.
                BleUtil.setSavedMac(appContext, bluetoothDevice.getAddress(), false);
                if (writeCharacteristic != null) {
                    hudCallback.getHudStub().onBondingFailed(bluetoothDevice, writeCharacteristic);
                }
                // createBond runs 500 ms later on the main looper. clearPendingCallbacks cancels
                // it if called before then.
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        BleLog.info("HudNSManager", "onBondingFailed createBond, bondState=" + bluetoothDevice.getBondState());
                        bluetoothDevice.createBond();
                    }
                }, 500);
            }

            @Override
            public void onDeviceDisconnected(BluetoothDevice bluetoothDevice) {
                BleLog.info("HudNSManager", "onBondingRequired device:" + bluetoothDevice + ", mHudWriteCharacteristic:" + writeCharacteristic);
                // Skipped until discovery has set writeCharacteristic, because the stub call needs
                // it.
                if (writeCharacteristic != null) {
                    hudCallback.getHudStub().onBondingRequired(bluetoothDevice, writeCharacteristic);
                }
            }

            @Override
            public void onDeviceFound(BluetoothDevice bluetoothDevice) {
                BleLog.info("HudNSManager", "onBonded device:" + bluetoothDevice + ", mHudWriteCharacteristic:" + writeCharacteristic);
                if (writeCharacteristic != null) {
                    // isV3 is true only when the write characteristic's UUID is in
                    // v3Characteristics. dispatchCharacteristic and C0 repeat the same test.
                    boolean isV3 = HudBleManager.v3Characteristics.contains(writeCharacteristic.getUuid());
                    hudCallback.getHudStub().onBonded(bluetoothDevice, writeCharacteristic, isV3);
                }
            }
        });
    }

    public void setConnectionPriority(int priority) {
        r(priority);
    }

    public void connectToDevice(IDevice hudDevice) {
        this.device = hudDevice;
        // device is stored before the request is built so that listener callbacks for this link
        // can match its address. getRemoteDevice throws IllegalArgumentException for a malformed
        // MAC address.
        g(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(hudDevice.macAddress)).C(3, 200).F(false).h();
    }

    /**
     * Main-looper handler used only for the delayed createBond retry. As a field initializer it
     * runs before the constructor body, despite being declared below it.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public void changeMtu(final int mtu) {
        // Does nothing unless o() returns true; mtuCallback only logs the result.
        if (o()) {
            u(mtu).A(this.mtuCallback).h();
        }
    }

    /**
     * Discards device and data. C0 hands it over for notificationCharacteristic, while the b_3
     * overrides forward characteristic values to the stub.
     */
    private final DataReceivedCallback emptyDataCallback = (device, data) -> {
    };
    private final MtuCallback mtuCallback = (device, mtu) -> BleLog.info("HudNSManager", String.format("onMtuChanged()->>mtu:%s", mtu));

    public boolean isBonded(IDevice hudDevice) {
        // Answers from the MAC stored through BleUtil, not from the system bond state of the
        // device.
        return BleUtil.isSavedMac(appContext, hudDevice.macAddress);
    }

    /**
     * Same steps as connectToDevice, including replacing device.
     */
    public void connectToDeviceAgain(IDevice hudDevice) {
        this.device = hudDevice;
        g(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(hudDevice.macAddress)).C(3, 200).F(false).h();
    }

    public void stopNotification() {
        // No-op when no characteristic was found or x1 has cleared it; startNotification follows
        // the same rule.
        if (notificationCharacteristic != null) {
            BleLog.info("HudNSManager", "disableNotification()");
            h(notificationCharacteristic).h();
        }
    }

    public void disconnectDevice(boolean clearBonding) {
        // The binding is cleared only if getConnectedDevice returns a device, which means k() is 2
        // and device is set. i().h() runs either way.
        if (clearBonding) {
            IDevice connectDevice = getConnectedDevice();
            if (connectDevice != null) {
                BleUtil.setDeviceBinding(appContext, connectDevice, false);
            }
        }
        i().h();
    }

    public void startNotification() {
        if (notificationCharacteristic != null) {
            BleLog.info("HudNSManager", "enableNotification()");
            j(notificationCharacteristic).h();
        }
    }

    public IDevice getConnectedDevice() {
        // Returns device only while k() returns 2; any other value, or a null device, gives null.
        if (k() == 2) {
            IDevice current = this.device;
            if (current != null) {
                return current;
            }
        }
        return null;
    }

    public IDevice getConnectingDevice() {
        // Same as getConnectedDevice but for k() returning 1. isScanning tests the same value,
        // since BluetoothProfile.STATE_CONNECTING is 1.
        if (k() == 1) {
            IDevice current = this.device;
            if (current != null) {
                return current;
            }
        }
        return null;
    }

    /**
     * True while a connection is being set up; the controller then neither reports nor connects
     * the devices that the scan finds.
     */
    public boolean isScanning() {
        return k() == android.bluetooth.BluetoothProfile.STATE_CONNECTING;
    }

    public void clearPendingCallbacks() {
        // Passing null removes every pending Runnable and message on mainHandler, including an
        // unfinished createBond retry.
        mainHandler.removeCallbacksAndMessages(null);
    }

    public void readHudCharacteristic() {
        BleLog.error("HudNSManager", "readCharacteristic  mHudWriteCharacteristic = " + writeCharacteristic);
        BluetoothGattCharacteristic characteristic = this.writeCharacteristic;
        if (characteristic != null) {
            t(characteristic).h();
            return;
        }
        // Callers must wait until discovery has set writeCharacteristic. Before that, or after x1,
        // this throws an unchecked RuntimeException with no message.
        throw new RuntimeException();
    }

    public void writeHudData(byte[] bytes, int i) {
        BluetoothGattCharacteristic characteristic = this.writeCharacteristic;
        if (characteristic != null) {
            // Drops bytes silently when writeCharacteristic is null, unlike readHudCharacteristic,
            // which throws. i is passed to A unchanged.
            A(characteristic, bytes, i).D().h();
        }
    }

    @Override
    protected b_2.b_3 m() {
        return new b_2.b_3() {
            @Override
            protected boolean e1(BluetoothGatt bluetoothGatt) {
                BluetoothGattService service;
                // Published before any lookup so BleService can reach this gatt;
                // onConnectionStateChanged sets it back to null.
                BleService.bluetoothGatt = bluetoothGatt;
                java.util.List list = HudBleManager.deviceInfoServices;
                // Takes the first UUID in deviceInfoServices that the gatt has as a service.
                // service stays null when none match.
                if (list.size() > 0) {
                    Iterator it = list.iterator();
                    service = null;
                    while (it.hasNext()) {
                        service = bluetoothGatt.getService((UUID) it.next());
                        if (service != null) {
                            break;
                        }
                    }
                } else {
                    service = null;
                }
                // Look up the software revision characteristic in the device information service
                if (service != null) {
                    java.util.List list2 = HudBleManager.softwareRevisionCharacteristics;
                    if (list2.size() > 0) {
                        Iterator it2 = list2.iterator();
                        while (true) {
                            if (!it2.hasNext()) {
                                break;
                            }
                            // Assigned on every pass, so if no UUID matches,
                            // softwareCharacteristic ends null rather than keeping an older value.
                            // A hit stops the loop.
                            HudBleManager.this.softwareCharacteristic = service.getCharacteristic((UUID) it2.next());
                            BleLog.info("HudNSManager", "mSoftwareCharacteristic = " + HudBleManager.this.softwareCharacteristic);
                            if (HudBleManager.this.softwareCharacteristic != null) {
                                break;
                            }
                        }
                    }
                }
                // Checks run V3, then V2, then V1, and stop at the first true. None of them resets
                // the fields first, so a later check can succeed using a characteristic an earlier
                // one set. For example, if V2 finds only the notify characteristic and V1 then
                // finds the write one, V1 returns true.
                if (HudBleManager.this.isServiceSupportedV3(bluetoothGatt.getServices())) {
                    return true;
                }
                if (HudBleManager.this.isServiceSupportedV2(bluetoothGatt.getServices())) {
                    return true;
                }
                if (HudBleManager.this.isServiceSupportedV1(bluetoothGatt.getServices())) {
                    return true;
                }
                return false;
            }

            @Override
            protected void m1(BluetoothGatt bluetoothGatt, BluetoothGattCharacteristic bluetoothGattCharacteristic) {
                super.m1(bluetoothGatt, bluetoothGattCharacteristic);
                BleLog.info("HudNSManager", "onCharacteristicIndicated " + bluetoothGattCharacteristic.getUuid());
                // m1 and n1 both end here after calling super, so either path reports the new
                // value the same way.
                dispatchCharacteristic(bluetoothGatt, bluetoothGattCharacteristic);
            }

            @Override
            protected void n1(BluetoothGatt bluetoothGatt, BluetoothGattCharacteristic bluetoothGattCharacteristic) {
                super.n1(bluetoothGatt, bluetoothGattCharacteristic);
                BleLog.info("HudNSManager", "onCharacteristicNotified " + bluetoothGattCharacteristic.getUuid());
                dispatchCharacteristic(bluetoothGatt, bluetoothGattCharacteristic);
            }

            @Override
            protected void o1(BluetoothGatt bluetoothGatt, BluetoothGattCharacteristic bluetoothGattCharacteristic) {
                super.o1(bluetoothGatt, bluetoothGattCharacteristic);
                BleLog.info("HudNSManager", "onCharacteristicRead " + bluetoothGattCharacteristic.getUuid());
                // Forwards every characteristic that reaches o1 to onCharacteristicRead, whichever
                // it is. p1 does the same for onCharacteristicWrite.
                hudCallback.getHudStub().onCharacteristicRead(bluetoothGattCharacteristic);
            }

            @Override
            protected void p1(BluetoothGatt bluetoothGatt, BluetoothGattCharacteristic bluetoothGattCharacteristic) {
                super.p1(bluetoothGatt, bluetoothGattCharacteristic);
                BleLog.info("HudNSManager", "onCharacteristicWrite " + bluetoothGattCharacteristic.getUuid());
                hudCallback.getHudStub().onCharacteristicWrite(bluetoothGattCharacteristic);
            }

            @Override
            protected void w1(BluetoothGatt bluetoothGatt, int i) {
                super.w1(bluetoothGatt, i);
                BleLog.info("HudNSManager", "onMtuChanged mtu =  " + i);
            }

            private void dispatchCharacteristic(BluetoothGatt bluetoothGatt, BluetoothGattCharacteristic characteristic) {
                // isV3 stays false when discovery has not set writeCharacteristic.
                boolean isV3 = false;
                if (writeCharacteristic != null) {
                    isV3 = v3Characteristics.contains(writeCharacteristic.getUuid());
                }
                // The length passed is the array's own length, so the stub gets the whole value.
                byte[] value = characteristic.getValue();
                hudCallback.getHudStub().onCharacteristicChanged(characteristic, value, value.length, isV3);
            }

            @Override
            protected void C0() {
                // Super runs first. Then notificationCharacteristic gets emptyDataCallback via x
                // and a request via j, and the software characteristic gets
                // softwareRevisionCallback via t and B. onServicesDiscovered is reported only
                // after these requests are passed to h.
                super.C0();
                if (notificationCharacteristic != null) {
                    HudBleManager.this.x(notificationCharacteristic).e(emptyDataCallback);

                    HudBleManager.this.j(notificationCharacteristic).h();
                }
                if (softwareCharacteristic != null) {
                    HudBleManager.this.t(softwareCharacteristic).B(softwareRevisionCallback).h();
                }
                BleLog.info("HudNSManager", "initialize()");
                // Reported only when a write characteristic exists, with the same isV3 test used
                // elsewhere.
                if (writeCharacteristic != null) {
                    boolean isV3 = v3Characteristics.contains(writeCharacteristic.getUuid());
                    hudCallback.getHudStub().onServicesDiscovered(device, writeCharacteristic, isV3);
                }
            }

            @Override
            protected void x1() {
                // Clears all three characteristics so the next discovery starts empty.
                // notificationCharacteristic is static, so this also clears it for other
                // instances.
                softwareCharacteristic = null;
                notificationCharacteristic = null;
                writeCharacteristic = null;
            }
        };
    }

    /**
     * Decodes the read bytes with the platform default charset, stores the text on device and
     * reports device to onReadDeviceInfo. With no device, the value is only logged.
     */
    private final DataReceivedCallback softwareRevisionCallback = new DataReceivedCallback() {
        @Override
        public void onDataReceived(BluetoothDevice device, Data data) {
            BleLog.info("HudNSManager", String.format("onCharacteristicRead()->>software_revision:%s", new String(data.getValue())));
            if (HudBleManager.this.device != null) {
                HudBleManager.this.device.softwareRevision = new String(data.getValue());
                hudCallback.getHudStub().onReadDeviceInfo(HudBleManager.this.device);
            }
        }
    };

    /**
     * Looks only at services whose UUID is in hudServices. A characteristic in v1Characteristics
     * with NOTIFY (0x10) becomes notificationCharacteristic, and one with WRITE (0x08) becomes
     * writeCharacteristic, so one characteristic can fill both. Later matches overwrite earlier
     * ones.
     */
    private boolean isServiceSupportedV1(java.util.List<BluetoothGattService> list) {
        BleLog.info("HudNSManager", "isRequiredServiceSupportedV1 size " + list.size());
        Iterator it = list.iterator();
        while (it.hasNext()) {
            BluetoothGattService service = (BluetoothGattService) it.next();
            UUID uuid = service.getUuid();
            if (uuid != null && hudServices.contains(uuid)) {
                for (BluetoothGattCharacteristic characteristic : service.getCharacteristics()) {
                    UUID uuid2 = characteristic.getUuid();
                    if (uuid2 != null && v1Characteristics.contains(uuid2)) {
                        BleLog.warn("HudNSManager", "found V1 uuid:" + uuid2 + ", properties: " + describeProperties(characteristic.getProperties()));
                        if ((characteristic.getProperties() & 16) == 16) {
                            notificationCharacteristic = characteristic;
                            BleLog.warn("HudNSManager", "found V1 mHudNotificationCharacteristic : " + notificationCharacteristic.getUuid());
                        }
                        if ((characteristic.getProperties() & 8) == 8) {
                            writeCharacteristic = characteristic;
                            BleLog.warn("HudNSManager", "found V1 mHudWriteCharacteristic : " + writeCharacteristic.getUuid());
                        }
                    }
                }
            }
        }
        // The result reads fields that an earlier V3 or V2 check may have set, not only this scan.
        return notificationCharacteristic != null && writeCharacteristic != null;
    }

    /**
     * Notify and write candidates come from separate UUID lists. A UUID in v2NotifyCharacteristics
     * is never considered for writing, because continue skips the write test even when its NOTIFY
     * bit is missing.
     */
    private boolean isServiceSupportedV2(java.util.List list) {
        BleLog.info("HudNSManager", "isRequiredServiceSupportedV2 size " + list.size());
        Iterator it = list.iterator();
        while (it.hasNext()) {
            BluetoothGattService service = (BluetoothGattService) it.next();
            UUID uuid = service.getUuid();
            if (uuid != null && hudServices.contains(uuid)) {
                for (BluetoothGattCharacteristic characteristic : service.getCharacteristics()) {
                    UUID uuid2 = characteristic.getUuid();
                    if (uuid2 != null && v2NotifyCharacteristics.contains(uuid2)) {
                        BleLog.warn("HudNSManager", "found V2 uuid:" + uuid2 + ", properties: " + describeProperties(characteristic.getProperties()));
                        if ((characteristic.getProperties() & 16) == 16) {
                            notificationCharacteristic = characteristic;
                            BleLog.warn("HudNSManager", "found V2 mHudNotificationCharacteristic : " + notificationCharacteristic.getUuid());
                        }
                        continue;
                    }
                    if (uuid2 != null && v2WriteCharacteristics.contains(uuid2)) {
                        BleLog.warn("HudNSManager", "found V2 uuid:" + uuid2 + ", properties: " + describeProperties(characteristic.getProperties()));
                        if ((characteristic.getProperties() & 8) == 8) {
                            writeCharacteristic = characteristic;
                            BleLog.warn("HudNSManager", "found V2 mHudWriteCharacteristic : " + writeCharacteristic.getUuid());
                        }
                    }
                }
            }
        }
        return this.notificationCharacteristic != null && this.writeCharacteristic != null;
    }

    /**
     * Unlike V1 and V2, a V3 characteristic is taken only when it has both NOTIFY and WRITE. It
     * then fills both fields, so reads, writes and notifications all use one characteristic.
     */
    private boolean isServiceSupportedV3(java.util.List list) {
        BleLog.info("HudNSManager", "isRequiredServiceSupportedV3 size " + list.size());
        Iterator it = list.iterator();
        while (it.hasNext()) {
            BluetoothGattService service = (BluetoothGattService) it.next();
            UUID uuid = service.getUuid();
            if (uuid != null && hudServices.contains(uuid)) {
                for (BluetoothGattCharacteristic characteristic : service.getCharacteristics()) {
                    UUID uuid2 = characteristic.getUuid();
                    if (uuid2 != null && v3Characteristics.contains(uuid2)) {
                        BleLog.warn("HudNSManager", "found V3 uuid:" + uuid2 + ", properties: " + describeProperties(characteristic.getProperties()));
                        boolean canNotify = (characteristic.getProperties() & 16) == 16;
                        boolean canWrite = (characteristic.getProperties() & 8) == 8;
                        if (canNotify && canWrite) {
                            notificationCharacteristic = characteristic;
                            BleLog.warn("HudNSManager", "found V3 mHudNotificationCharacteristic : " + notificationCharacteristic.getUuid());
                            writeCharacteristic = characteristic;
                            BleLog.warn("HudNSManager", "found V3 mHudWriteCharacteristic : " + writeCharacteristic.getUuid());
                        }
                    }
                }
            }
        }
        return this.notificationCharacteristic != null && this.writeCharacteristic != null;
    }

    /**
     * Turns the property bit mask into names in bit order and trims the final comma. For example,
     * 0x18 gives WRITE,NOTIFY, and 0 gives an empty string.
     */
    private static String describeProperties(int properties) {
        StringBuilder b = new StringBuilder();
        if ((properties & 0x01) == 0x01) b.append("BROADCAST,");
        if ((properties & 0x02) == 0x02) b.append("READ,");
        if ((properties & 0x04) == 0x04) b.append("WRITE_NO_RESPONSE,");
        if ((properties & 0x08) == 0x08) b.append("WRITE,");
        if ((properties & 0x10) == 0x10) b.append("NOTIFY,");
        if ((properties & 0x20) == 0x20) b.append("INDICATE,");
        if ((properties & 0x40) == 0x40) b.append("SIGNED_WRITE,");
        if ((properties & 0x80) == 0x80) b.append("EXTENDED_PROPS,");
        if (b.length() > 0) b.deleteCharAt(b.length() - 1);

        return b.toString();
    }

    @Override
    protected boolean z() {
        return true;
    }

    @Override
    public void p(int i, String str) {
        super.p(i, str);
        if (i == 2) {
            BleLog.verbose("HudNSManager", str);
        } else if (i == 3) {
            BleLog.info("HudNSManager", str);
        } else if (i == 4) {
            BleLog.debug("HudNSManager", str);
        } else if (i == 5) {
            BleLog.warn("HudNSManager", str);
        } else if (i == 6) {
            BleLog.error("HudNSManager", str);
        }
    }

}
