package net.fennora.carman.hud.protocol.bean;

/**
 * The hotspot that the HUD is asked to join, sent as JSON.
 */
public class PhoneApInfo {
    private final String ssid;
    private final String pwd;
    private final String band;
    private final String channel;
    private String extra;

    public PhoneApInfo(String ssid, String pwd, String band, String channel) {
        this.ssid = ssid;
        this.pwd = pwd;
        this.band = band;
        this.channel = channel;
    }

    public PhoneApInfo(String ssid, String pwd, String band, String channel, String extra) {
        this(ssid, pwd, band, channel);
        this.extra = extra;
    }
}
