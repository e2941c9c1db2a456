package net.fennora.carman.bridge;

/**
 * Answers that the app sends the HUD over BLE while building the network: the phone's hotspot
 * and the request to build it. BleRespBridge forwards to BleRespBridgeImpl.
 */
public interface BleRespBridgeInterface {

    void sendHotspot2Car(String ssid, String password, String auth, String mac);

    void sendHotspot2Car(String ssid, String password, String auth, String mac, String ip);

    void sendBuildNetRequest();
}
