/*
 * Holds one on-or-off switch per app kind the HUD can receive notifications from. All four are set
 * once in the constructor and only read afterwards, so a change in the HUD's choices needs a new
 * instance.
 */
package net.fennora.carman.hud.protocol.bean;

/**
 * Which app notifications the HUD wants to receive.
 */
public class AppMessageConfig {
    /**
     * Each switch answers the AppMessage code of the same app kind: sms to CODE_SMS, qq to
     * CODE_QQ, wechat to CODE_WECHAT and whatsApp to CODE_WHATSAPP.
     */
    private final boolean sms;
    private final boolean qq;
    private final boolean wechat;
    private final boolean whatsApp;

    public AppMessageConfig(boolean sms, boolean qq, boolean wechat, boolean whatsApp) {
        this.sms = sms;
        this.qq = qq;
        this.wechat = wechat;
        this.whatsApp = whatsApp;
    }

    public boolean supportSms() {
        return sms;
    }

    public boolean supportQQ() {
        return qq;
    }

    public boolean supportWechat() {
        return wechat;
    }

    public boolean supportWhatsApp() {
        return whatsApp;
    }

    @Override
    public String toString() {
        return "AppMessageConfig{sms=" + sms + ", qq=" + qq + ", wechat=" + wechat + ", whatsApp=" + whatsApp + '}';
    }
}
