/*
 * Adds the channel, a wpn number and four strings (flavor, car brand, model and config) to the
 * common handshake fields. The fields are filled by setters after the object is built with its
 * command head.
 */
package net.fennora.carman.hud.protocol.bean;

/**
 * The handshake of HUDs that carry their channel and car data (command 0x59).
 */
public class BleHandShakeInnerResponse extends BleHandShakeResponse {
    /**
     * Only channel and wpn have getters. Flavor and the three car strings can be set, but this
     * class gives no way to read them back.
     */
    private int channel;
    private int wpn;
    private String flavor;
    private String carBrand;
    private String carModel;
    private String carConfig;

    public BleHandShakeInnerResponse(int responseHead) {
        super(responseHead);
    }

    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public int getWpn() {
        return wpn;
    }

    public void setWpn(int wpn) {
        this.wpn = wpn;
    }

    public void setFlavor(String flavor) {
        this.flavor = flavor;
    }

    public void setCarBrand(String carBrand) {
        this.carBrand = carBrand;
    }

    public void setCarModel(String carModel) {
        this.carModel = carModel;
    }

    public void setCarConfig(String carConfig) {
        this.carConfig = carConfig;
    }
}
