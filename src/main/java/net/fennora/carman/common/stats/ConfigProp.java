/*
 * Holds one row of the server_action table that DBHelper creates. Its fields match that table's
 * columns, and lastExeTime is kept as text like its TEXT column.
 */
package net.fennora.carman.common.stats;

/**
 * A setting that the server sent for an action, with the time it last ran.
 */
public class ConfigProp {
    private int id;
    private String type;
    private String name;
    /**
     * A string even when it holds a number, matching the TEXT column.
     */
    private String value;
    private String lastExeTime;

    public void setId(int id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getLastExeTime() {
        return lastExeTime;
    }

    public void setLastExeTime(String lastExeTime) {
        this.lastExeTime = lastExeTime;
    }
}
