/*
 * Static helpers that look up installed apps through PackageManager and launch a chosen app for
 * mirroring to the car. Lookups fall back to, or read from, AppInfoManager's cached data.
 * openAppWithUri is the launch entry point. It checks screen state and may first request media
 * projection, then re-enter through openApp. It then fires a PendingIntent, either at once or once
 * projection runs, and registers runnables that mark the app as the mirror source. lastOpenTime is
 * shared state written by both launch branches.
 */
package app.launcher;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.applist.AppInfoManager;
import app.applist.AppLandscapeManager;
import app.common.ScreenManager;
import app.common.ToastHelper;
import app.orientation.OrientationHandle;

import net.fennora.carman.common.R;
import net.fennora.carman.common.base.BaseActivity;
import net.fennora.carman.common.base.MediaProjectService;
import net.fennora.carman.common.base.mirror.ToastUtil;
import net.fennora.carman.music.MusicPlayerStatusManager;
import net.fennora.carman.sdk_communication.BaseConnection;
import net.fennora.carman.sdk_communication.CarConnection;
import net.fennora.carman.sdk_communication.PxcManager;
import net.fennora.carman.thirdapp.entity.AppInfo;
import net.fennora.carman.utils.BacKMirrorTools;
import net.fennora.carman.utils.Config;
import net.fennora.carman.utils.DrivingModeUtils;
import net.fennora.carman.utils.L;
import net.fennora.carman.utils.PendingIntentUtil;

public abstract class AppUtils {
    private static String tag = "AppCommonUtils";
    private static List mapNavApps = Arrays.asList("com.autonavi.minimap", "com.autonavi.amapauto",
            "com.baidu.BaiduMap", "com.tencent.map", "com.baidu.navi", "com.autonavi.xmgd.navigator");

    private static final Pattern versionPattern = Pattern.compile("[-+]?\\d+\\.?\\d*|[-+]?\\d*\\.\\d+");

    /**
     * Returns null when the package is unknown or any lookup throws. If only the second, version
     * lookup fails, the AppInfo is still returned with its version fields unset.
     */
    public static AppInfo getAppInfo(Context context, String packageName) {
        try {
            final PackageManager packageManager = context.getPackageManager();
            ApplicationInfo app = packageManager.getApplicationInfo(packageName, 0);
            if (app != null) {
                AppInfo info = new AppInfo();
                info.setPackage_name(app.packageName);
                String name = app.loadLabel(packageManager).toString().trim();
                info.setName(name);
                // 都当作横屏处理
                info.setIs_landscape_srceen(1);
                PackageInfo pinfo = null;
                try {
                    pinfo = packageManager.getPackageInfo(app.packageName, 0);
                    info.setVersionCode(pinfo.versionCode);
                    info.setVersionName(pinfo.versionName);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                return info;
            }
        } catch (Exception e) {
            L.p(tag, "package :" + packageName + " not found !");
        }
        return null;
    }

    /**
     * Returns the untrimmed PackageManager label; for a package PackageManager does not know, it
     * uses the name cached in AppInfoManager, or null if that has none either.
     */
    public static String getAppLabel(Context context, String packageName) {
        try {
            final PackageManager packageManager = context.getPackageManager();
            ApplicationInfo app = packageManager.getApplicationInfo(packageName, 0);
            return app.loadLabel(packageManager).toString();
        } catch (PackageManager.NameNotFoundException e) {
            AppInfo appInfo = AppInfoManager.getInstance().getAppInfoByPackage(packageName);
            if (appInfo != null) {
                return appInfo.getName();
            }
        }
        return null;
    }

    private static boolean hasMultiDotVersion(String version) {
        if (TextUtils.isEmpty(version)) {
            return false;
        }
        String temp = version.replaceAll("\\.", "");
        int size = version.length() - temp.length();
        return size > 2;
    }

    public static boolean isLaunchable(String pkg, Context context) {
        if (TextUtils.isEmpty(pkg) || null == context) {
            return false;
        }
        final PackageManager packageManager = context.getPackageManager();
        Intent intent = packageManager.getLaunchIntentForPackage(pkg);
        return intent != null;
    }

    /**
     * Checks AppInfoManager's cached local list rather than PackageManager, matching package names
     * case-insensitively and skipping entries without activityInfo; a null list gives false.
     */
    public static synchronized boolean isInstalledLauncher(String pkg, Context context) {
        if (TextUtils.isEmpty(pkg) || null == context) {
            return false;
        }
        List<ResolveInfo> appList = AppInfoManager.getInstance().getLocalList();
        if (appList != null) {
            for (ResolveInfo res : appList) {
                if (null != res.activityInfo) {
                    String p = res.activityInfo.packageName;
                    if (null != p && p.equalsIgnoreCase(pkg)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public static boolean isNewerVersion(String carVersion, float phoneVerion, float phoneMultiVersion) {
        if (TextUtils.isEmpty(carVersion)) {
            return false;
        }
        int index = carVersion.indexOf('.');
        // No dot, a dot as the last character, or a remainder with no number all fall through to
        // false, as does a parse failure below.
        if (index != -1 && index < carVersion.length() - 1) {
            String newCarVersion = carVersion.substring(index + 1);
            L.d(tag, "carVersion = " + carVersion + ", newCarVersion = " + newCarVersion);
            Matcher versionMatcher = versionPattern.matcher(newCarVersion);
            if (versionMatcher.find()) {
                try {
                    String carVersionFloatStr = versionMatcher.group();
                    float carNum;
                    boolean hasMultiDotVersion = hasMultiDotVersion(newCarVersion);
                    if (hasMultiDotVersion) {
                        carNum = Float.parseFloat(carVersionFloatStr);
                        return phoneMultiVersion <= carNum;
                    } else {
                        carNum = Float.parseFloat(carVersionFloatStr);
                        return phoneVerion <= carNum;
                    }
                } catch (NumberFormatException ex) {
                    L.d(tag, "isNewerVersion exception = " + ex.getMessage());
                }
            }
        }
        return false;
    }

    /**
     * Also the re-entry point after a projection grant in openAppWithUri, so those retries carry
     * no uri or actionStr.
     */
    public static void openApp(BaseActivity context, String mPackage) {
        openAppWithUri(context, mPackage, null, null);
    }

    /**
     * Milliseconds of the last launch made while the activity was in the foreground; never reset
     * here.
     */
    public static long lastOpenTime = 0;

    public static void openAppWithUri(BaseActivity context, String mPackage, Uri uri, String actionStr) {
        if (context == null) {
            L.d(tag, "openApp context null");
            return;
        }
        // Launch is refused with a toast while ScreenManager reports the screen on or locked.
        if (ScreenManager.isScreenOnOrLocked()) {
            ToastUtil.showToastRes(R.string.not_support_operation_unlock_screen);
            return;
        }
        context.recordOpenedPackage(mPackage);
        // True when the legacy connector is connected and isLhuMode() holds; this skips the
        // permission pre-check below and forces the second launch branch.
        boolean isNiProduct = PxcManager.getInstance(context).getLegacyConnector().isConnected() && MediaProjectService.getInstance().isLhuMode();
        if (!context.isMirroring() && !isNiProduct && context.isMirrorSupported()) {
            Map<String, String> map = new HashMap<>();
            map.put("mirror_source", mPackage);
            map.put("Mirror_Thirdapp_hengshuping", AppLandscapeManager.getInstance().isLandscapeByPackage(mPackage) ? "横屏" : "竖屏");

            // Without running projection this call ends here. In the foreground with the car
            // connected, the user is asked to switch and retry. Otherwise projection is requested,
            // and on RESULT_OK with a non-null projection openApp runs this method again, which
            // now finds projection started.
            if (!MediaProjectService.getInstance().isProjectionStarted()) {
                BaseConnection connector = PxcManager.getInstance(context).getCarConnector();
                if (!context.isInBackground() && connector.isConnected()) {
                    ToastUtil.showToast(String.format(context.getString(R.string.switch_front_and_retry), context.getString(R.string.app_name)));
                    return;
                } else {
                    ToastUtil.showToastRes(R.string.please_allow_request_of_permission);
                    context.prepareProjection();
                    context.requestMediaProjection((mediaProjection, resultCode) -> {
                        L.d(tag, "startMediaProjectionService result :" + mediaProjection + " code:" + resultCode);
                        if (Activity.RESULT_OK == resultCode && null != mediaProjection) {
                            openApp(context, mPackage);
                        }
                    });
                    return;
                }
            }
        }
        L.d(tag, "open pkg = " + mPackage);
        CarConnection connector = PxcManager.getInstance(context).getCarConnector();
        // Direct launch when not in legacy mode and the car is disconnected, its map is not ready,
        // or Config.isSdk() is true.
        if (!isNiProduct && (!connector.isConnected() || !connector.isMapReady() || Config.isSdk())) {
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(mPackage);
            context.recordOpenedPackage(mPackage);
            // The safe-drive overlay is stopped even when no launch intent exists.
            BacKMirrorTools.Companion.stopSafeDriveOverlay();
            if (null != launch) {
                // Only above Android S, for the hard-coded maps package with both action and uri,
                // the launch intent is replaced by a browsable intent with no target package, so
                // the system picks the handler for the URI.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.S && TextUtils.equals(mPackage, "com.google.android.apps.maps") && null != actionStr && null != uri) {
                    launch = new Intent();
                    launch.addCategory(Intent.CATEGORY_BROWSABLE);
                    launch.setAction(actionStr);
                    launch.setData(uri);
                }
                launch.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                PendingIntent pendingIntent = PendingIntentUtil.getActivity(context.getApplicationContext(),
                        0, launch, 0);
                // Runs via runWhenMirrored, or via runOnMirrorFailure if sending throws; it also
                // applies orientation, which onAdded below does not.
                Runnable onMirrored = () -> {
                    MediaProjectService.getInstance().setMirror(true);
                    DrivingModeUtils.setMirrorFrom(mPackage);
                    showMirrorTip(context, mPackage);
                };

                try {
                    boolean isMeetroVideoplayer = MediaProjectService.isCurrentDisplayDataReceiving();
                    L.d(tag, "moveTaskToBack = isDataReceiving:" + isMeetroVideoplayer);

                    // The callback is registered before the send, and only when the car is
                    // connected or display data is arriving; otherwise the intent is sent with
                    // nothing registered.
                    if (PxcManager.getInstance(context).getCarConnector().isConnected() || isMeetroVideoplayer) {
                        if (!context.isInBackground()) {
                            lastOpenTime = System.currentTimeMillis();
                        }
                        context.runWhenMirrored(onMirrored);
                    }
                    pendingIntent.send(0);
                } catch (Exception e) {
                    L.e(tag, Arrays.toString(e.getStackTrace()));
                    context.runOnMirrorFailure(onMirrored);
                }
            }
        } else {
            // Here action and uri go onto the app's own launch intent, so it stays aimed at
            // mPackage; a package without one only gets a failure toast.
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(mPackage);
            if (intent == null) {
                ToastHelper.showToast(context, "打开app失败");
            } else {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                if (actionStr != null) {
                    intent.setAction(actionStr);
                }
                if (uri != null) {
                    intent.setData(uri);
                }
                PendingIntent pendingIntent = PendingIntentUtil.getActivity(context.getApplicationContext(),
                        0, intent, 0);
                BacKMirrorTools.Companion.stopSafeDriveOverlay();
                Runnable onAdded = () -> {
                    MediaProjectService.getInstance().setMirror(true);
                    DrivingModeUtils.setMirrorFrom(mPackage);
                };
                // Sends, stamps lastOpenTime if in the foreground, then registers onAdded; a
                // cancelled PendingIntent is logged and nothing is registered.
                final Runnable runnable = () -> {
                    try {
                        pendingIntent.send();
                        if (!context.isInBackground()) {
                            lastOpenTime = System.currentTimeMillis();
                        }
                        context.runWhenMirrored(onAdded);
                    } catch (PendingIntent.CanceledException e) {
                        L.e(tag, e);
                    }
                };

                // Not yet projecting: on grant the runnable is queued with runAfterProjection and
                // openApp re-enters; a refusal shows a retry toast. Already projecting: the
                // runnable is posted to the UI thread.
                if (!MediaProjectService.getInstance().isProjectionStarted()) {
                    context.prepareProjection();
                    context.requestMediaProjection((mediaProjection, resultCode) -> {
                        L.d(tag, "startMediaProjectionService by niProduct result :" + mediaProjection + " code:" + resultCode);
                        if (null != mediaProjection && Activity.RESULT_OK == resultCode) {
                            context.runAfterProjection(runnable);
                            openApp(context, mPackage);
                        } else {
                            ToastUtil.showToast("请允许投屏权限后重试");
                        }
                    });
                } else {
                    context.runOnUiThread(runnable);
                }
            }
        }
        // Reached after either branch, even without a launch intent; requests Bluetooth A2DP
        // unless a request is already pending.
        if (connector.isConnected() && !connector.isRequesting()) {
            connector.acquireBtA2dp("openApp", MusicPlayerStatusManager.isOriginalPlaying());
        }
    }

    /**
     * In this file it is reached only through onMirrored on the direct launch path.
     */
    public static void showMirrorTip(Activity context, String mPackage) {
        // 100 for a landscape app on a phone not in landscape mode, 200 otherwise
        OrientationHandle.setOrientation(!AppInfoManager.getInstance().isLandscapeMode()
                && AppLandscapeManager.getInstance().isLandscapeByPackage(mPackage) ? 100 : 200, context);
    }
}
