/*
 * Looks up facts about the running app and device: version name and code, target SDK, package
 * name, process name, OS name, locale, and a persisted identifier. The version, SDK and package
 * getters read from the PackageManager through AppContext.getApplication() and cache the result in
 * static fields. A cached zero or empty value means "not loaded", so a lookup that had no
 * application or failed is tried again on the next call. The identifier comes from memory, then
 * from SpUtil preferences under key "imei", and otherwise from a new random UUID that is then
 * stored.
 */
package app.debug;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.LocaleList;
import android.text.TextUtils;

import java.util.Locale;
import java.util.UUID;

import net.fennora.carman.bridge.BuildConfigBridge;
import net.fennora.carman.common.base.AppContext;
import net.fennora.carman.utils.Base64Encoder;
import net.fennora.carman.utils.L;
import net.fennora.carman.utils.SpUtil;

/**
 * 此类用于提供与 App 环境相关的一些通用的方法
 */
public abstract class AppUtil {
    /**
     * UA格式
     */
    private static final String USER_AGENT_FORMAT = "";
    /**
     * Monitor held by getImei for its whole check, load and create sequence.
     */
    private static final Object lock = new Object();
    private static String versionName = "";
    private static String packageName = "";
    /**
     * In-memory copy of the identifier; null until getImei or setImei assigns it.
     */
    private static String imei;
    /**
     * Zero doubles as "not loaded yet" for the lazy getter.
     */
    private static int versionCode;
    private static int targetSdkVersion;

    /**
     * Passes version name, version code, lowercased build hash and environment type to
     * USER_AGENT_FORMAT in that order; ctx is not read.
     */
    public static String getUserAgent(Context ctx) {
        String version = getVersionName();
        int versionCode = getVersionCode();
        String buildHash = BuildConfigBridge.getImpl().getBuildHash().toLowerCase();
        EnvironmentType environment = BuildConfigBridge.getImpl().getEnvironment().getType();
        return String.format(USER_AGENT_FORMAT, version, versionCode, buildHash, environment);
    }

    public static int getTargetSdkVersion() {
        // If there is no application or the package is not found, the field stays 0 and the lookup
        // repeats on every call.
        if (targetSdkVersion <= 0) {
            try {
                Context application = AppContext.getApplication();
                if (application != null) {
                    targetSdkVersion = application.getPackageManager().getPackageInfo(application.getPackageName(), 0).applicationInfo.targetSdkVersion;
                }
            } catch (PackageManager.NameNotFoundException e) {
                L.e("AppUtil", e);
            }
        }
        // Logged on every call, cached or not.
        L.d("AppUtil", "getAppTargetSdkVersion: " + targetSdkVersion);
        return targetSdkVersion;
    }

    public static int getVersionCode() {
        if (versionCode <= 0) {
            try {
                Context application = AppContext.getApplication();
                if (application != null) {
                    versionCode = application.getPackageManager().getPackageInfo(application.getPackageName(), 0).versionCode;
                }
            } catch (PackageManager.NameNotFoundException e) {
                L.e("AppUtil", e);
            }
        }
        return versionCode;
    }

    public static String getVersionName() {
        // PackageInfo.versionName may be null, so both null and empty trigger a reload, and the
        // return maps null to "".
        if (versionName == null || versionName.length() <= 0) {
            try {
                Context application = AppContext.getApplication();
                if (application != null) {
                    versionName = application.getPackageManager().getPackageInfo(application.getPackageName(), 0).versionName;
                }
            } catch (PackageManager.NameNotFoundException e) {
                L.e("AppUtil", e);
            }
        }
        return versionName == null ? "" : versionName;
    }

    public static String getProcessName(Application application) {
        // From API 28 the name is available directly; older releases scan the running processes
        // for this pid.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Application.getProcessName();
        }
        int pid = android.os.Process.myPid();
        String processName = "";
        ActivityManager activityManager = (ActivityManager) application.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager != null) {
            // Every entry is checked, so the last matching entry wins; the result is "" when none
            // match.
            for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : activityManager.getRunningAppProcesses()) {
                if (runningAppProcessInfo.pid == pid) {
                    processName = runningAppProcessInfo.processName;
                }
            }
        }
        return processName;
    }

    public static String getOsName() {
        return isHarmonyOs() ? "Harmony" : "Android";
    }

    public static String getImei(Context context) {
        synchronized (lock) {

            // Debug OTA mode returns before the cache and preferences are consulted and leaves
            // them unchanged.
            if (DebugManager.getInstance().getDebugOta()) {
                return Base64Encoder.decode("");
            }

            if (imei != null && imei.length() > 0) {
                return imei;
            }

            // Second tier: the stored value, or "" when nothing was stored yet.
            imei = SpUtil.getString(context, "imei", "");
            if (!TextUtils.isEmpty(imei)) {
                return imei;
            }

            if (TextUtils.isEmpty(imei)) {
                // Third tier: a random UUID, written back below so later calls and later processes
                // read the same value from preferences.
                imei = UUID.randomUUID().toString();
            }

            SpUtil.put(context, "imei", imei);

            return imei == null ? "" : imei;
        }
    }

    public static String getLocale(Context context) {
        // Uses the first locale of the current configuration; an empty list falls back to
        // Locale.CHINA, giving "zh_CN".
        LocaleList locales = context.getResources().getConfiguration().getLocales();
        Locale locale;
        if (locales.size() > 0) {
            locale = locales.get(0);
        } else {
            locale = null;
        }
        if (locale != null) {
            return locale.toString();
        }
        return Locale.CHINA.toString();
    }

    public static String getPackageName() {
        // Cached the same way as versionName; stays "" while no application is available.
        if (packageName == null || packageName.length() <= 0) {
            Context application = AppContext.getApplication();
            if (application != null) {
                packageName = application.getPackageName();
            }
        }
        return packageName == null ? "" : packageName;
    }

    private static boolean isHarmonyOs() {
        try {
            // The class is only looked up, so whether it is on the classpath alone decides the
            // result.
            Class.forName("ohos.utils.system.SystemCapability");
            return true;
        } catch (ClassNotFoundException unused) {
            return false;
        }
    }

    /**
     * Replaces both the cached and the stored identifier; outside debug OTA mode a later getImei
     * returns it directly when it is non-empty.
     */
    public static void setImei(Context context, String str) {
        imei = str;
        SpUtil.put(context, "imei", imei);
    }
}
