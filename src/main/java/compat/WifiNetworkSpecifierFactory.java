package compat;

import android.net.wifi.WifiNetworkSpecifier;
import android.os.Build;

import androidx.annotation.RequiresApi;

/**
 * Makes the builders of the requests that join a given Wi-Fi network (Android 10 and later).
 */
public final class WifiNetworkSpecifierFactory {
    private WifiNetworkSpecifierFactory() {
    }

    @RequiresApi(api = Build.VERSION_CODES.Q)
    public static WifiNetworkSpecifier.Builder newBuilder() {
        return new WifiNetworkSpecifier.Builder();
    }
}
