/*
 * A plain holder for one setting row: id, uuid, user_id, time and an int value are set through
 * setters, and setting_value is the only one read back.
 */
package net.fennora.carman.common.database.model;

/**
 * A setting of the user's, kept in the settings database by name.
 */
public class NativeSetting {
    private int id;
    private String uuid;
    private String user_id;
    private long time;
    private int setting_value;

    public void setId(int id) {
        this.id = id;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getSetting_value() {
        return setting_value;
    }

    public void setSetting_value(int setting_value) {
        this.setting_value = setting_value;
    }
}
