package net.fennora.carman.hud.protocol.bean;

/**
 * The hotspot that the HUD is asked to join, sent as JSON under the keys that the car's own
 * network info (BuildNetStatusInfo.CarNetDeviceInfo) and the AP info to a car (ApInfoRequest)
 * use: ssid, pwd, auth, mac, ip, in the order that BleNetHelper.sendHotspotToCar gives them.
 */
public class PhoneApInfo {
    private final String ssid;
    private final String pwd;
    private final String auth;
    private final String mac;
    private String ip;

    public PhoneApInfo(String ssid, String pwd, String auth, String mac) {
        this.ssid = ssid;
        this.pwd = pwd;
        this.auth = auth;
        this.mac = mac;
    }

    public PhoneApInfo(String ssid, String pwd, String auth, String mac, String ip) {
        this(ssid, pwd, auth, mac);
        this.ip = ip;
    }
}
