/*
 * Names each statistics event once. Callers send value, not name(), so renaming a constant leaves
 * the backend's event name unchanged, while editing a value string changes what is sent. Each
 * value shown equals its constant's name in lower case.
 */
package net.fennora.carman.common.stats.field;

/**
 * The events reported to the statistics backend; value is the event name that is sent.
 */
public enum NewMotion {
    ANTI_ABNORMAL_SETTING("anti_abnormal_setting"),
    APP_FUNCTION_CARD_USE("app_function_card_use"),
    ECP_C2P_KEY_CONTROL("ecp_c2p_key_control"),
    FTOCGT("ftocgt"),
    GLOBAL_CLICK("global_click"),
    GLOBAL_MIRROR("global_mirror"),
    GLOBAL_OPEN_APP("global_open_app"),
    GLOBAL_STATEMENT("global_statement"),
    GLOBAL_STATUS("global_status"),
    GLOBAL_WRC_CLICK("global_wrc_click"),
    GOOGLE_CARD_CLICK("google_card_click"),
    GOOGLE_MAP_CLICK("google_map_click"),
    GOOGLE_NAVIGATION_START("google_navigation_start"),
    HOME_CAR_MACHINE_CONNECT("home_car_machine_connect"),
    HOME_CAR_MACHINE_DISCONNECT("home_car_machine_disconnect"),
    MAPBOX_MAP_STYLE("mapbox_map_style"),
    MAPBOX_TRIAL_BUTTON("mapbox_trial_button"),
    MAPBOX_TRIAL_PAGE("mapbox_trial_page"),
    MEMBER_CENTER("member_center"),
    PAY("pay"),
    PAY_RESULT("pay_result"),
    TWIN_SPACE_INSTALL_APP("twin_space_install_app"),
    TWIN_SPACE_STAR_APP("twin_space_star_app"),
    VIP_BUBBLE_CLICK("vip_bubble_click"),
    VIP_BUBBLE_PAY_SUCCESS("vip_bubble_pay_success"),
    VIP_CLICK("vip_click"),
    VIP_PLAY_SUCCESS("vip_play_success"),
    WALL_PAPER_UPLOAD("wall_paper_upload");

    /**
     * Final and public, so it is read directly and cannot change after the enum loads.
     */
    public final String value;

    /**
     * Enum constructors are private by default; only the constants above create values.
     */
    NewMotion(String value) {
        this.value = value;
    }
}
