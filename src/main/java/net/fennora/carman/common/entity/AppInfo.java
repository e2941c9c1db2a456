package net.fennora.carman.common.entity;

/**
 * The app that opens by itself when the phone connects, stored as JSON under
 * "system_auto_launch_app".
 */
public class AppInfo {
    private String packageName;

    public String getPackageName() {
        return packageName;
    }
}
