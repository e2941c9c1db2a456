/*
 * Holds one app entry, filled through its setters only. Gson reads and writes the private fields
 * directly, so the snake_case field names are the JSON keys and renaming a field changes its key.
 */
package net.fennora.carman.common.httpapi.response;

/**
 * A reply of the app's backend; Gson fills it from the JSON "context".
 */
public class UserAppsEntity {
    private String app_package_name;
    private String app_name;
    private int is_landscape;
    private int position;
    private int action;

    public void setApp_package_name(String app_package_name) {
        this.app_package_name = app_package_name;
    }

    public void setApp_name(String app_name) {
        this.app_name = app_name;
    }

    public void setIs_landscape(int is_landscape) {
        this.is_landscape = is_landscape;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setAction(int action) {
        this.action = action;
    }
}
