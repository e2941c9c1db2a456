package analytics;

/**
 * The names of the actions that the app reports to its analytics (AnalyticsTracker.onAction).
 */
public final class ActionKey {
    public static final String BROWSE_OPEN_APP = "BROWSE_OPEN_APP";
    public static final String ECP_C2P_SAE_LICENSE = "ECP_C2P_SAE_LICENSE";
    public static final String GLOBAL_CAR_MACHINE_CONNECT_VERSION = "GLOBAL_CAR_MACHINE_CONNECT_VERSION";
    public static final String HARDWARE_AUTH_STATE = "HARDWARE_AUTH_STATE";
    public static final String HOME_CARD_CLICK = "HOME_CARD_CLICK";
    public static final String VM2_PERMISSION_END = "VM2_PERMISSION_END";
    public static final String VM2_PERMISSION_START = "VM2_PERMISSION_START";
    public static final String VM2_RUNNING_LONG = "VM2_RUNNING_LONG";
    public static final String VM2_RUNNING_MIDDLE = "VM2_RUNNING_MIDDLE";
    public static final String VM2_RUNNING_SHORT = "VM2_RUNNING_SHORT";

    private ActionKey() {
    }
}
