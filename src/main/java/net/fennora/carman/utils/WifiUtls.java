/*
 * Answers questions about the phone's Wi-Fi through the application's WifiManager, which each
 * public method fetches anew through wifi(). A missing manager gives false or 0 rather than an
 * exception. isWifiApOpen first checks for a hotspot reservation from WifiHotspotUtils and only
 * then asks the platform by reflection.
 */
package net.fennora.carman.utils;

import android.content.Context;
import android.net.wifi.WifiManager;

import java.lang.reflect.Method;

/**
 * The phone's Wi-Fi state.
 */
public class WifiUtls {

    /**
     * Going through the application context means any Context a caller holds, whether an activity
     * or a service, reaches the same system service.
     */
    private static WifiManager wifi(Context context) {
        return (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    public static boolean isWifiEnabled(Context context) {
        WifiManager wm = wifi(context);
        return wm != null && wm.isWifiEnabled();
    }

    /** On, or being turned on. */
    public static boolean isWifiTurnedOn(Context context) {
        WifiManager wm = wifi(context);
        if (wm == null) {
            return false;
        }
        int state = wm.getWifiState();
        // ENABLING counts as on, so this is already true while the radio is still starting, unlike
        // isWifiEnabled.
        return state == WifiManager.WIFI_STATE_ENABLED || state == WifiManager.WIFI_STATE_ENABLING;
    }

    /** The phone's own hotspot is on. */
    public static boolean isWifiApOpen(Context context) {
        // Any non-null reservation counts as an open hotspot, without asking WifiManager.
        if (WifiHotspotUtils.getHotspotReservation() != null) {
            return true;
        }
        // isWifiApEnabled is looked up by name at run time. Any failure, such as a missing method,
        // a null manager or a null result, lands in the catch and reads as closed.
        try {
            Method method = WifiManager.class.getMethod("isWifiApEnabled");
            return (Boolean) method.invoke(wifi(context));
        } catch (Exception e) {
            return false;
        }
    }

    /** The frequency (MHz) of the Wi-Fi network the phone is on, 0 when on none. */
    @SuppressWarnings("deprecation")
    public static int getConnectedWifiFrequency(Context context) {
        WifiManager wm = wifi(context);
        // A null manager or null connection info both give 0.
        return wm == null || wm.getConnectionInfo() == null ? 0 : wm.getConnectionInfo().getFrequency();
    }
}
