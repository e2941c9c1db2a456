package net.fennora.carman.hud.protocol.bean;

/**
 * The result of the licence check for the HUD: 0 passed, 1 failed, with an optional message.
 */
public class VerifyResult {
    private byte license;
    private String msg;

    public byte getLicense() {
        return license;
    }

    public void setLicense(byte license) {
        this.license = license;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
