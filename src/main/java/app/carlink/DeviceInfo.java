/*
 * Holds process-wide request settings: two server base URLs that other classes may overwrite, and
 * a device identifier. getImei resolves the identifier once under a lock and then serves it from
 * memory. HTTP requests read the identifier and the app metadata from here to fill their headers
 * and signatures. setCachedImei replaces only the in-memory value.
 */
package app.carlink;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

import app.util2.AppInfo2;
import app.util2.HudPreferences;
import app.util2.Logger2;

abstract class DeviceInfo {
    /**
     * Empty counts as unset, so an empty value set through setCachedImei makes the next getImei
     * reload from preferences.
     */
    private static String cachedImei;
    private static final Object imeiLock = new Object();
    /**
     * Not final and reassigned at run time, so readers see whatever value was written last.
     */
    static String apiBaseUrl = "https://api.service.example";
    static String wxBaseUrl = "https://bridge.service.example";

    public static String getApiBaseUrl() {
        return apiBaseUrl;
    }

    // Memory cache first, then stored preference, then the telephony id, then a random UUID
    public static String getImei(Context context) {
        synchronized (imeiLock) {
            if (cachedImei == null || cachedImei.length() <= 0) {
                cachedImei = HudPreferences.getString(context, "imei");
                if (cachedImei == null || cachedImei.length() <= 0) {
                    cachedImei = readTelephonyId(context);
                    if (cachedImei == null || cachedImei.length() == 0) {
                        cachedImei = UUID.randomUUID().toString();
                    }

                    // Only a freshly resolved id is written back, so a random UUID made on one run
                    // is reused on later runs; a value read from preferences is not rewritten.
                    HudPreferences.putValue(context, "imei", cachedImei);
                    return cachedImei;
                } else {
                    return cachedImei;
                }
            } else {
                return cachedImei;
            }
        }
    }

    private static String readTelephonyId(Context context) {
        // From API level 29 the telephony id is never read, so on those devices getImei ends with
        // a stored value or a random UUID.
        if (Build.VERSION.SDK_INT >= 29) {
            return "";
        } else {
            String permission = "android.permission.READ_PHONE_STATE";
            // 0 is PackageManager.PERMISSION_GRANTED; without the permission the empty result
            // sends getImei to the UUID fallback.
            if (context.checkSelfPermission(permission) != 0) {
                return "";
            } else {
                try {
                    TelephonyManager deviceId = (TelephonyManager) context.getSystemService("phone");
                    if (deviceId != null) {
                        // getDeviceId may return null, which getImei treats like an empty string.
                        return deviceId.getDeviceId();
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }

                return "";
            }
        }
    }

    public static String getWxBaseUrl() {
        return wxBaseUrl;
    }

    static JSONObject buildAppParams(Context context) {
        JSONObject object = new JSONObject();

        try {
            object.put("package_name", AppInfo2.getPackageName(context));
            object.put("version_name", AppInfo2.getVersionName(context));
            object.put("version_code", AppInfo2.getVersionCode(context));
            object.put("channel", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return object;
    }

    static JSONObject buildDeviceParams(Context context) {
        JSONObject object = new JSONObject();

        try {
            object.put("imei", getImei(context));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return object;
    }

    static String readPackageName(Context context) {
        return context.getPackageName();
    }

    public static void setCachedImei(String imei) {
        // An empty string is accepted. The stored preference is left untouched.
        if (imei == null) return;
        Logger2.info("setCachedIMEI = " + imei);
        synchronized (imeiLock) {
            cachedImei = imei;
        }
    }
}
