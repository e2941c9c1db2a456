package net.fennora.carman.common.httpapi.model;

/**
 * Data exchanged with the app's backend, as Gson reads and writes it.
 */
public class MotoDeviceEntity {
    private String hardware_id;
    private String bluetooth_mac;
    private String bluetooth_uuid;

    public void setHardware_id(String hardware_id) {
        this.hardware_id = hardware_id;
    }

    public void setBluetooth_mac(String bluetooth_mac) {
        this.bluetooth_mac = bluetooth_mac;
    }

    public void setBluetooth_uuid(String bluetooth_uuid) {
        this.bluetooth_uuid = bluetooth_uuid;
    }
}
