/*
 * Lists the server environments by int codes 0 to 2; DebugManager preferences and ServerConfig
 * store these codes.
 */
package app.debug;

public enum EnvironmentType {

    ONLINE(0, ""),
    PRE_ONLINE(1, ""),
    SANDBOX(2, "");

    private final int value;
    private final String description;

    EnvironmentType(int value, String description) {
        this.value = value;
        this.description = description;
    }

    /**
     * Any code other than 1 or 2 falls back to ONLINE, including negatives; for example, 5 returns
     * ONLINE.
     */
    public static EnvironmentType fromValue(int value) {
        if (PRE_ONLINE.getValue() == value) {
            return PRE_ONLINE;
        } else if (SANDBOX.getValue() == value) {
            return SANDBOX;
        } else {
            return ONLINE;
        }
    }

    public String getDescription() {
        return description;
    }

    public int getValue() {
        return value;
    }

}
