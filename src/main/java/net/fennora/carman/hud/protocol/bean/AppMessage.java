package net.fennora.carman.hud.protocol.bean;

/**
 * A phone notification sent to the HUD. The code tells the HUD which kind of app it came from,
 * with the same bits that AppMessageConfig reads from the HUD's switches.
 */
public class AppMessage {
    public static final int CODE_SMS = 1;
    public static final int CODE_WECHAT = 2;
    public static final int CODE_QQ = 4;
    public static final int CODE_WHATSAPP = 8;

    private String packageName;
    private String appName;
    private String title;
    private String message;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * The code of the short notification form, one byte.
     */
    public byte getCode() {
        return (byte) getCodeNew();
    }

    /**
     * The code of the notification form with a title, four bytes; 0 for any other app.
     */
    public int getCodeNew() {
        if (packageName == null) {
            return 0;
        }
        switch (packageName) {
            case "com.android.mms":
            case "com.google.android.apps.messaging":
                return CODE_SMS;
            case "com.tencent.mm":
                return CODE_WECHAT;
            case "com.tencent.mobileqq":
                return CODE_QQ;
            case "com.whatsapp":
                return CODE_WHATSAPP;
            default:
                return 0;
        }
    }

    @Override
    public String toString() {
        return "AppMessage{packageName='" + packageName + "', appName='" + appName + "', title='" + title
                + "', message='" + message + "'}";
    }
}
