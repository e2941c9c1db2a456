package analytics;

/**
 * The actions that the app reports to its analytics (AnalyticsTracker.onAction): value is the
 * event's name, parameterName the key its text is reported under.
 */
public enum ActionKey {
    BROWSE_OPEN_APP("browse_open_app", "url"),
    ECP_C2P_SAE_LICENSE("ecp_c2p_sae_license", "result"),
    GLOBAL_CAR_MACHINE_CONNECT_VERSION("global_car_machine_connect_version", "version"),
    HARDWARE_AUTH_STATE("hardware_auth_state", "state"),
    HOME_CARD_CLICK("home_card_click", "card"),
    VM2_PERMISSION_END("vm2_permission_end", "state"),
    VM2_PERMISSION_START("vm2_permission_start", "state"),
    VM2_RUNNING_LONG("vm2_running_long", "duration"),
    VM2_RUNNING_MIDDLE("vm2_running_middle", "duration"),
    VM2_RUNNING_SHORT("vm2_running_short", "duration");

    public final String value;
    public final String parameterName;

    ActionKey(String value, String parameterName) {
        this.value = value;
        this.parameterName = parameterName;
    }
}
