package net.fennora.carman.hud.protocol.bean;

/**
 * The JSON handshake of older HUDs (command 0x30).
 */
public class BleHandShakeOldResponse extends BleHandShakeResponse {

    public BleHandShakeOldResponse(int responseHead) {
        super(responseHead);
    }

    /**
     * Bit 0 of supportFunction: the HUD can build a network with the phone.
     */
    public boolean supportBuildNet() {
        return (getSupportFunction() & 1) == 1;
    }
}
