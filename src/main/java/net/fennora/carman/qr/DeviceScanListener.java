/*
 * Callback for a device scan; overriding onDeviceFound is optional, onFinish is required.
 */
package net.fennora.carman.qr;

import net.fennora.carman.bluetooth.bean.IDevice;

public interface DeviceScanListener {
    default void onDeviceFound(IDevice device) {}

    void onFinish();
}
