/*
 * Holds the fields shared by every handshake reply. The command head is fixed at construction;
 * uuid, pwd, supportFunction, blesdk and mtu are filled by setters afterwards. Each subclass, one
 * per head, adds its own fields.
 */
package net.fennora.carman.hud.protocol.bean;

/**
 * The HUD's answer to the phone info; responseHead is the command that carried it (0x30 old,
 * 0x58 outer, 0x59 inner).
 */
public class BleHandShakeResponse {
    /**
     * Final, so an instance stays tied to the command that carried it. The subclass chosen for
     * that head must pass the same value.
     */
    private final int responseHead;
    private String uuid;
    private String pwd;
    /**
     * Read as a bit set; BleHandShakeOldResponse tests bit 0 of it.
     */
    private int supportFunction;
    private int blesdk;
    private int mtu;

    public BleHandShakeResponse(int responseHead) {
        this.responseHead = responseHead;
    }

    public int getResponseHead() {
        return responseHead;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public int getSupportFunction() {
        return supportFunction;
    }

    public void setSupportFunction(int supportFunction) {
        this.supportFunction = supportFunction;
    }

    public int getBlesdk() {
        return blesdk;
    }

    public void setBlesdk(int blesdk) {
        this.blesdk = blesdk;
    }

    public int getMtu() {
        return mtu;
    }

    public void setMtu(int mtu) {
        this.mtu = mtu;
    }

    @Override
    public String toString() {
        // Starts with the runtime subclass's simple name and leaves pwd out of the text.
        return getClass().getSimpleName() + "{head=" + responseHead + ", uuid='" + uuid + "', supportFunction="
                + supportFunction + ", blesdk=" + blesdk + ", mtu=" + mtu + '}';
    }
}
