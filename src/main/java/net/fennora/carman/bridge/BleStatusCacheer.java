/*
 * Holds one process-wide flag for whether the new BLE protocol is in use; it reads false until
 * setNewBleProtocol is called.
 */
package net.fennora.carman.bridge;

public class BleStatusCacheer {
    private static BleStatusCacheer INSTANCE ;
    private boolean isNewBleProtocol = false;

    private BleStatusCacheer (){}

    public static BleStatusCacheer getInstance() {
        if (INSTANCE == null) {
            INSTANCE  = new BleStatusCacheer();
        }
        return INSTANCE ;
    }

    public boolean isNewBleProtocol() {
        return isNewBleProtocol;
    }

    public void setNewBleProtocol(boolean newBleProtocol) {
        isNewBleProtocol = newBleProtocol;
    }
}
