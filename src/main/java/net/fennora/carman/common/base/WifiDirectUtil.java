/*
 * Decides whether 5 GHz Wi-Fi support matters, based on the persisted flag "wifi_direct_check_5g",
 * which defaults to false. canConnect5g returns true without querying hardware while the flag is
 * off. Otherwise it returns the WifiManager band check. setCheckState writes the flag, and
 * getCheckState reads it back.
 */
package net.fennora.carman.common.base;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;

import net.fennora.carman.bridge.BuildConfigBridge;
import net.fennora.carman.utils.L;
import net.fennora.carman.utils.SpUtil;

public abstract class WifiDirectUtil {

    public static boolean canConnect5g() {
        boolean checkState = SpUtil.getBoolean(AppContext.getApplication(), "wifi_direct_check_5g", false);
        if (!checkState) {
            L.d("WifiDirectUtil", "no need to check 5g support");
            return true;
        }
        boolean enable = is5GHzSupported();
        L.d("WifiDirectUtil", "isEnable:" + enable);
        return enable;
    }

    public static boolean is5GHzSupported() {
        boolean support5G = false;
        // A null WifiManager is treated the same as a device without 5 GHz support.
        WifiManager wifiManager = (WifiManager) AppContext.getApplication().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager != null) {
            support5G = wifiManager.is5GHzBandSupported();
        }
        L.d("WifiDirectUtil", "sdk:" + Build.VERSION.SDK_INT + ", support5G:" + support5G);
        return support5G;
    }

    public static boolean getCheckState() {
        boolean checkState = SpUtil.getBoolean(AppContext.getApplication(), "wifi_direct_check_5g", false);
        L.d("WifiDirectUtil", "getCheckState:" + checkState);
        return checkState;
    }

    public static void setCheckState(boolean check) {
        L.d("WifiDirectUtil", "setCheckState:" + check);
        // When BuildConfigBridge reports isMotoTool, the flag is always stored as false, whatever
        // the caller asked. As a result, canConnect5g returns true there unless the flag was
        // already set.
        if (BuildConfigBridge.getImpl().isMotoTool()) {
            check = false;
        }
        SpUtil.put(AppContext.getApplication(), "wifi_direct_check_5g", check);
    }

}
