package net.fennora.carman.bluetooth.bean;

/**
 * A connected handlebar remote (WRC): the scanned device that the WRC manager holds.
 */
public class IWrcDevice {

    public final IDevice device;

    public IWrcDevice(IDevice device) {
        this.device = device;
    }
}
