package net.fennora.carman.common.entity;

/**
 * The app opened on connect, stored as JSON under "sp_auto_package_json".
 */
public class AutoApp {
    private String appName;
    private String appPackage;

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppPackage() {
        return appPackage;
    }

    public void setAppPackage(String appPackage) {
        this.appPackage = appPackage;
    }
}
