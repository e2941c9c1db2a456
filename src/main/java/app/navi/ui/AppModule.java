/*
 * Lists the app's modules, each tied to a fixed string returned by getValue. ENTRIES is built once
 * from values() when the enum class initialises.
 */
package app.navi.ui;

import enums.EnumEntries;
import enums.EnumEntriesFactory;

import org.jetbrains.annotations.NotNull;

/**
 * 应用存在的模块.
 */
public enum AppModule {
    NONE("none"),
    MAPBOX("mapbox"),
    MAPBOX_TRACK("mapbox_track"),
    MAPBOX_GROUP("mapbox_group"),
    NAVI("navi"),
    SPOTIFY("spotify"),
    RADIO_MUSIC("radio_music"),
    MUSIC("music"),
    QQ_MUSIC("qq_music"),
    WECHAT("wechat"),
    SCHEDULEMANAGER("schedulemanager"),
    XMLY_MUSIC("xmly_music"),
    PHONE("phone"),
    YOUTOBE("youtobe"),
    SETTING("setting"),
    OTA("ota"),
    MANAGER_APP("manager_app"),
    IM("im"),
    CAR_RECORDER("car_recorder_management"),
    APP("app"),
    LOGO("logo"),
    CONTROL("control"),
    DRIVE_ASSIST("drive_assist"),
    /**
     * Values need not match the constant name: CAR_RECORDER maps to "car_recorder_management",
     * TO_CUSTOM to "toc", and this value contains a space.
     */
    DRIVING_RECORD("driving record"),
    TO_CUSTOM("toc"),
    CAR_DESKTOP("car_desktop"),
    GOOGLE_MAP("google_map"),
    MEMBER_CENTER("member_center"),

    DEFAULT("default"),


    VM("vm"),
    SWITCH_MIRROR("switch_mirror"),
    SWITCH_WALLPAPER("switch_wallpaper");

    @NotNull
    private final String value;

    private static final EnumEntries ENTRIES = EnumEntriesFactory.create(values());

    AppModule(String value) {
        this.value = value;
    }

    /**
     * Returns the string given in the constructor, not name().
     */
    public final String getValue() {
        return value;
    }
}
