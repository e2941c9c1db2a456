/*
 * Mutable holder for a Bluetooth device's name, PIN and MAC address strings, with accessors, a
 * field-by-field copy and a readable string form.
 */
package net.fennora.carman.common.bluetoothpair;

public class EcBlueToothDevice {
    private String name;
    private String pin;
    private String mac;

    /**
     * Overwrites all three fields from the given device. A null argument leaves this object
     * unchanged rather than clearing it.
     */
    public void copyFrom(EcBlueToothDevice device) {
        if (device != null) {
            mac = device.getMac();
            pin = device.getPin();
            name = device.getName();
        }
    }

    public String getMac() {
        return mac;
    }

    public String getName() {
        return name;
    }

    public String getPin() {
        return pin;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }

    @Override
    public String toString() {
        // The PIN is included in the output, so logging this string exposes it.
        return "EcBlueToothDevice{" +
                "name='" + name + '\'' +
                ", pin='" + pin + '\'' +
                ", mac='" + mac + '\'' +
                '}';
    }

}
