package net.fennora.carman.utils;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;

/**
 * The navigation apps that the app can open, each {name, package}.
 */
public class MapHelper {
    public static final String[] GOOGLE_MAP = {"Google Maps", "com.google.android.apps.maps"};
    public static final String[] WAZE = {"Waze", "com.waze"};
    public static final String[] HERE_WEGO = {"HERE WeGo", "com.here.app.maps"};
    public static final String[] SYGIC = {"Sygic", "com.sygic.aura"};

    public static final LinkedHashSet<String[]> mMapMap = new LinkedHashSet<>(Arrays.asList(GOOGLE_MAP, WAZE, HERE_WEGO, SYGIC));

    /** Set while Google Maps was opened from the app's map card. */
    public static volatile boolean isOpenGoogleTime;

    public static ArrayList<PackageInfo> getAvailableMap(Context context) {
        return BaseHelper.getInstalled(context, mMapMap);
    }

    /** The choice is offered when the phone has at least one of the navigation apps. */
    public static boolean checkShowMapSelectDialog(Context context) {
        return !getAvailableMap(context).isEmpty();
    }

    /** The navigation app the user chose is Google Maps. */
    public static boolean isGoogleMap() {
        return GOOGLE_MAP[1].equals(SpUtil.getString(null, "which_map", ""));
    }
}
