package net.fennora.carman.bluetooth.bean;

import android.bluetooth.BluetoothDevice;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;
import java.util.UUID;

/**
 * A scanned BLE device (HUD or handlebar remote) as ScanParser builds it from an advertisement.
 * It travels through the Binder callbacks as a Parcelable. Two devices are equal when their
 * addresses are, so the same device found again in a later scan matches the listed one.
 */
public class IDevice implements Parcelable {

    public enum DeviceType {
        NONE,
        WRC1S,
        MINI
    }

    public DeviceType type;
    public BluetoothDevice bluetoothDevice;
    public String name;
    /**
     * The device's address. Its callers read it under five names (the managers as macAddress,
     * BleUtil as mac, the QR-link code as bluetoothMacAddress and bleDevice): all hold it.
     */
    public String address;
    public String macAddress;
    public String mac;
    public String bluetoothMacAddress;
    public String bleDevice;
    public UUID uuid;
    /**
     * The advertisement's manufacturer data, or null.
     */
    public byte[] data;
    public boolean hidEnabled;
    /**
     * Read from the device's software revision characteristic once connected.
     */
    public String softwareRevision;

    public IDevice(DeviceType type, BluetoothDevice bluetoothDevice, String name, String address, UUID uuid, byte[] data) {
        this.type = type;
        this.bluetoothDevice = bluetoothDevice;
        this.name = name;
        this.address = address;
        this.macAddress = address;
        this.mac = address;
        this.bluetoothMacAddress = address;
        this.bleDevice = address;
        this.uuid = uuid;
        this.data = data;
    }

    protected IDevice(Parcel in) {
        this(DeviceType.values()[in.readInt()], in.readParcelable(BluetoothDevice.class.getClassLoader()),
                in.readString(), in.readString(), (UUID) in.readSerializable(), in.createByteArray());
        hidEnabled = in.readInt() != 0;
        softwareRevision = in.readString();
    }

    public DeviceType getDeviceType() {
        return type;
    }

    public BluetoothDevice getBluetoothDevice() {
        return bluetoothDevice;
    }

    public UUID getUuid() {
        return uuid;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type.ordinal());
        dest.writeParcelable(bluetoothDevice, flags);
        dest.writeString(name);
        dest.writeString(address);
        dest.writeSerializable(uuid);
        dest.writeByteArray(data);
        dest.writeInt(hidEnabled ? 1 : 0);
        dest.writeString(softwareRevision);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<IDevice> CREATOR = new Creator<IDevice>() {
        @Override
        public IDevice createFromParcel(Parcel in) {
            return new IDevice(in);
        }

        @Override
        public IDevice[] newArray(int size) {
            return new IDevice[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        return o instanceof IDevice && java.util.Objects.equals(address, ((IDevice) o).address);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hashCode(address);
    }

    @Override
    public String toString() {
        return "IDevice{type=" + type + ", name=" + name + ", address=" + address + ", uuid=" + uuid
                + ", data=" + Arrays.toString(data) + ", softwareRevision=" + softwareRevision + "}";
    }
}
