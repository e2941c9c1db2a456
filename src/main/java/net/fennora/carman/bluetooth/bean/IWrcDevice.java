package net.fennora.carman.bluetooth.bean;

/**
 * A connected handlebar remote (WRC): a copy of the scanned device that the WRC manager holds.
 * Each wrap is a new object; it equals another device with the same address.
 */
public class IWrcDevice extends IDevice {

    public IWrcDevice(IDevice device) {
        super(device.type, device.bluetoothDevice, device.name, device.address, device.uuid, device.data);
        hidEnabled = device.hidEnabled;
        softwareRevision = device.softwareRevision;
    }
}
