/*
 * Passes hotspot-creation results from WifiHotspotUtils on to BleNetHelper. Both failure paths
 * report to the helper and stop the AP connect wait timer. createSuccess also sends the hotspot
 * details to the car, which starts that timer; onlyCallBackSuccess only reports success.
 */
package net.fennora.carman.ble_net;

import net.fennora.carman.bridge.BleBridge;
import net.fennora.carman.utils.WifiHotspotUtils;

class ApCreateCallback implements WifiHotspotUtils.StatusCallback {
    final BleNetHelper helper;

    ApCreateCallback(BleNetHelper helper) {
        this.helper = helper;
    }

    @Override
    public void createFailed() {
        helper.notifyApStatus(false);
        BleBridge.getImpl().stopWaitApConnectTimer();
    }

    @Override
    public void createSuccess() {
        helper.notifyApStatus(true);
        helper.sendHotspotToCar(true);
    }

    @Override
    public void onlyCallBackSuccess() {
        helper.notifyApStatus(true);
    }

    @Override
    public void createFailed(int reason) {
        helper.notifyApFailed(reason);
        BleBridge.getImpl().stopWaitApConnectTimer();
    }
}
