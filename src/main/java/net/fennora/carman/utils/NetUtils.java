/*
 * Answers questions about the active network by reading NetworkCapabilities, and answers the GPS
 * and Wi-Fi address questions from LocationManager and WifiManager. Each call queries the system
 * again and keeps no state.
 */
package net.fennora.carman.utils;

import android.content.Context;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.wifi.WifiManager;

import java.util.Locale;

/**
 * The phone's network state, read from ConnectivityManager.
 */
public class NetUtils {

    /** The kind of the active connection. */
    public enum NetType {
        WIFI, MOBILE, NONE
    }

    /**
     * Returns null when there is no connectivity service or no active network. Every check below
     * treats null as "no".
     */
    private static NetworkCapabilities getCapabilities(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return null;
        }
        Network network = cm.getActiveNetwork();
        return network == null ? null : cm.getNetworkCapabilities(network);
    }

    /** True when a network with internet access is active. */
    public static boolean isOpenNetWork(Context context) {
        NetworkCapabilities caps = getCapabilities(context);
        return caps != null && caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
    }

    /** True when the active network has been checked by the system and reaches the internet. */
    public static boolean isOpenNetWorkByTry(Context context) {
        NetworkCapabilities caps = getCapabilities(context);
        return caps != null && caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                && caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
    }

    public static boolean isNetworkConnected(Context context) {
        // This is true for any active network that has capabilities, whether or not it reaches the
        // internet.
        return getCapabilities(context) != null;
    }

    public static boolean isWifiConnected(Context context) {
        NetworkCapabilities caps = getCapabilities(context);
        return caps != null && caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
    }

    public static boolean isMobileConnected(Context context) {
        NetworkCapabilities caps = getCapabilities(context);
        return caps != null && caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR);
    }

    /** True when the data goes over the mobile network. */
    public static boolean isMobileNetwork(Context context) {
        return isMobileConnected(context) && !isWifiConnected(context);
    }

    public static NetType getAPNType(Context context) {
        // Wi-Fi is checked first, so a network that reports both Wi-Fi and cellular transports
        // counts as WIFI.
        if (isWifiConnected(context)) {
            return NetType.WIFI;
        }
        if (isMobileConnected(context)) {
            return NetType.MOBILE;
        }
        return NetType.NONE;
    }

    public static boolean isOpenGPS(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Either the satellite provider or the network provider is enough for this to be true.
        return lm != null && (lm.isProviderEnabled(LocationManager.GPS_PROVIDER) || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }

    /** The phone's address on the Wi-Fi network, e.g. "192.168.1.5"; "0.0.0.0" when not on Wi-Fi. */
    @SuppressWarnings("deprecation")
    public static String getIpAddress(Context context) throws java.net.SocketException {
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        int ip = wm == null ? 0 : wm.getConnectionInfo().getIpAddress();
        return String.format(Locale.US, "%d.%d.%d.%d", ip & 0xff, (ip >> 8) & 0xff, (ip >> 16) & 0xff, (ip >> 24) & 0xff);
    }
}
