package net.fennora.carman.utils;

import android.os.Build;

import net.fennora.carman.common.base.AppContext;

/**
 * The phone's system, for reports.
 */
public class DeviceInfoUtil {
    private static final String KEY_UPLOADED = "sp_device_info_uploaded";

    public static String getDeviceOs() {
        return "Android";
    }

    public static String getDeviceVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * Logs the phone's details once per version of the report (version), so a new version is
     * reported again.
     */
    public static void checkUpload(int version) {
        if (SpUtil.getInt(AppContext.getApplication(), KEY_UPLOADED, 0) >= version) {
            return;
        }
        L.c("DeviceInfoUtil", "device: " + Build.MANUFACTURER + " " + Build.MODEL + ", " + getDeviceOs() + " " + getDeviceVersion()
                + " (API " + Build.VERSION.SDK_INT + ")");
        SpUtil.put(AppContext.getApplication(), KEY_UPLOADED, version);
    }
}
