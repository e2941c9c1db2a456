package net.fennora.carman.bridge;

import net.fennora.carman.HudBleManager;

/**
 * The app's side of BleRespBridge: the phone's hotspot and the build request go to the HUD link
 * (HudBleManager). The hotspot's fields go in the order that both sides give them.
 */
public class BleRespBridgeImpl implements BleRespBridgeInterface {

    @Override
    public void sendHotspot2Car(String ssid, String password, String auth, String mac) {
        HudBleManager.getInstance().sendHotspotInfo(ssid, password, auth, mac);
    }

    @Override
    public void sendHotspot2Car(String ssid, String password, String auth, String mac, String ip) {
        HudBleManager.getInstance().sendHotspotConfig(ssid, password, auth, mac, ip);
    }

    @Override
    public void sendBuildNetRequest() {
        HudBleManager.getInstance().requestBuildNet();
    }
}
