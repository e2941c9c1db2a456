/*
 * Decides whether the driving overlay should show: only in the new driving mode, only when the
 * screen is on and unlocked, and only when the foreground app is neither a known home launcher or
 * this app nor in OverSeaHelper's list of apps that can be controlled and cast. The foreground
 * package comes from ForegroundAppDetector and is cached in a static field, so a later lookup that
 * returns nothing reuses the last known package. The ignored-package list is built in a static
 * block when the class loads.
 */
package net.fennora.carman.bridge;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.common.ForegroundAppDetector;

import net.fennora.carman.common.base.AppContext;
import net.fennora.carman.utils.DrivingModeUtils;
import net.fennora.carman.utils.L;
import net.fennora.carman.utils.OverSeaHelper;
import net.fennora.carman.utils.ScreenBrightnessUtils;

public class MirrorDrivingBridgeImpl implements MirrorDrivingBridgeInterface {
    private static final String TAG = "MirrorDrivingBridgeImpl";
    /**
     * Lazily filled by getIgnoredPackages; holds launcher packages plus this app's own package.
     */
    private static List<String> sIgnoredPackages;
    /**
     * Last package seen by ForegroundAppDetector, used when a later lookup returns null; null
     * until the first successful lookup.
     */
    private static String sLastForegroundPackage;
    
    static {
        // Builds the list eagerly; this app's package is added only if AppContext already has an
        // application at class-load time.
        getIgnoredPackages();
    }

    @NonNull
    private static List<String> getIgnoredPackages() {
        // The list is built only once: if AppContext returned null during that first call, this
        // app's package is never added later.
        if (sIgnoredPackages == null) {
            sIgnoredPackages = new ArrayList<>(Arrays.asList(
                    "com.android.launcher",
                    "com.android.launcher2",
                    "com.android.launcher3",
                    "com.miui.home",
                    "com.huawei.android.launcher",
                    "com.hihonor.android.launcher",

                    "com.oppo.launcher",
                    "com.coloros.launcher",
                    "com.vivo.launcher",
                    "com.bbk.launcher2",

                    "com.oneplus.launcher",
                    "com.moji.mjhomeshell",
                    "com.realme.launcher",
                    "com.lenovo.launcher",
                    "com.sec.android.app.launcher"
            ));

            Context context = AppContext.getApplication();
            if (context != null) {
                sIgnoredPackages.add(context.getPackageName());
            }
        }
        return sIgnoredPackages;
    }

    /**
     * Returns true when the overlay should not cover the foreground app, because it is a launcher
     * or this app, or is listed by OverSeaHelper.
     */
    private boolean isForegroundAppInWhiteList() {
        Application application = AppContext.getApplication();
        ForegroundAppDetector.ForegroundAppInfo appInfo = ForegroundAppDetector.getForegroundApp(application);

        String packageName;
        if (appInfo == null) {
            // With no detector result and no cached package the method answers true, which keeps
            // the overlay hidden.
            if (sLastForegroundPackage == null) {
                L.w(TAG, "isForegroundAppInWhiteList: appInfo is null and no cached package, default true");
                return true;
            }
            L.w(TAG, "isForegroundAppInWhiteList: appInfo is null, fallback to cached: " + sLastForegroundPackage);
            packageName = sLastForegroundPackage;
        } else {
            packageName = appInfo.packageName;
            // Only successful detections update the cache, so a run of null lookups keeps using
            // the last real package.
            sLastForegroundPackage = packageName;
        }

        boolean isIgnored = getIgnoredPackages().contains(packageName);
        boolean inWhiteList = OverSeaHelper.getInstance().getCanControlAndThrowing(application).contains(packageName);

        L.d(TAG, "isForegroundAppInWhiteList: packageName=" + packageName
                + ", inIgnoredList=" + isIgnored
                + ", inWhiteList=" + inWhiteList);

        // Either list suffices; a package in neither list is the only case that allows the
        // overlay.
        return isIgnored || inWhiteList;
    }

    @Override
    public boolean isDrivingOverlayShowing() {
        // Outside the new driving mode the overlay is never reported, and the foreground and
        // screen checks are skipped.
        if(!DrivingModeUtils.isDrivingModeNew()){
            return false;
        }
        boolean isForegroundAppInWhiteList = isForegroundAppInWhiteList();
        boolean isScreenOffOrLocked = ScreenBrightnessUtils.isScreenOffOrLocked();
        L.d(TAG, "isDrivingOverlayShowing: isForegroundAppInWhiteList=" + isForegroundAppInWhiteList
                + ", isScreenOffOrLocked=" + isScreenOffOrLocked);
        // Example: Maps listed by OverSeaHelper gives false; an unlisted app with the screen on
        // and unlocked gives true; any app with the screen off or locked gives false.
        return !isForegroundAppInWhiteList && !isScreenOffOrLocked;
    }
}
