package net.fennora.carman.hud.protocol.bean;

/**
 * The handshake of HUDs licensed by key (command 0x58); the channel is derived from the key.
 */
public class BleHandShakeOuterResponse extends BleHandShakeResponse {
    private String key;
    private String channel;
    private int flavor;

    public BleHandShakeOuterResponse(int responseHead) {
        super(responseHead);
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setFlavor(int flavor) {
        this.flavor = flavor;
    }
}
