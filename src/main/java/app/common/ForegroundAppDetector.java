/*
 * Decides which app package is in the foreground, using up to three sources in turn. The first
 * source reads the hidden UsageStats field mActivities through reflection, which the static block
 * prepares after lifting hidden-API limits. On API R and later the second source is the most
 * recently used app in a five-minute usage window. On older releases the task list is tried before
 * falling back to that same most recently used app. Both usage-based sources need the usage-access
 * app op, and requestUsageAccess opens the settings screen that grants it.
 */
package app.common;

import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.SparseIntArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.reflect.Field;
import java.util.List;

import me.weishu.reflection.ReflectionU;

import net.fennora.carman.common.base.AppContext;
import net.fennora.carman.utils.L;

/**
 * 前台应用检测器
 */
public abstract class ForegroundAppDetector {

    private static final String TAG = "ForegroundAppDetector";
    @Nullable
    private static Field lastEventField;
    @Nullable
    private static Field activitiesField;
    /**
     * Zero means no background start has been recorded, and isBackgroundStartActivityTop then
     * skips its event scan. It is written from outside this class, and volatile makes the latest
     * write visible to detecting threads.
     */
    public static volatile long lastBackgroundStartTime = 0;

    static {
        try {
            // Lifting hidden-API limits has to happen before the getField lookups below can see
            // non-SDK members. Any failure is only logged.
            L.e(TAG, "ReflectionU.unseal() ret:" + ReflectionU.unseal(AppContext.getApplication()));
        } catch (Exception e) {
            L.e(TAG, e);
        }

        try {
            lastEventField = UsageStats.class.getField("mLastEvent");
        } catch (NoSuchFieldException e3) {
            L.e(TAG, e3);
        }
        try {
            // If this lookup fails the field stays null, and getForegroundApp then skips the
            // usage-based source altogether.
            activitiesField = UsageStats.class.getField("mActivities");
        } catch (NoSuchFieldException e4) {
            L.e(TAG, e4);
        }
    }

    /**
     * 获取当前前台应用的包名
     *
     * @param context 上下文
     * @return 包含包名和最后使用时间的对象 如果获取失败则返回null
     */
    @Nullable
    public static ForegroundAppInfo getForegroundApp(@Nullable Context context) {
        if (context == null) {
            return null;
        }
        if (activitiesField != null) {
            final ForegroundAppInfo foregroundAppByUsage = getForegroundAppByUsage(context);
            if (foregroundAppByUsage != null) {
                // 本应用由 BackgroundStartActivity 带到前台时不算前台
                if (isBackgroundStartActivityTop(context, foregroundAppByUsage.packageName)) {
                    L.w(TAG, "getForegroundPackageByForegroundActivity: ignore BackgroundStartActivity");
                    return null;
                }
                return foregroundAppByUsage;
            }
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return getMostRecentUsedApp(context);
        }

        final String taskPackage = getForegroundPackageByTask(context);
        if (taskPackage != null) {
            return new ForegroundAppInfo(taskPackage, System.currentTimeMillis());
        }
        return getMostRecentUsedApp(context);
    }

    @Nullable
    private static ForegroundAppInfo getForegroundAppByUsage(@Nullable final Context context) {
        if (!hasUsageStatsPermission(context)) {
            L.w(TAG, "未获取 PACKAGE_USAGE_STATS 权限，无法获取前台应用");
            return null;
        }
        final UsageStatsManager usageStatsManager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
        final long currentTimeMillis = System.currentTimeMillis();
        // 查询最近5分钟使用的应用
        final List<UsageStats> queryUsageStats = usageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_BEST, currentTimeMillis - 5 * 60 * 1000, currentTimeMillis);

        long maxLastTimeUsed = 0;
        String foregroundPkg = null;
        for (final UsageStats stats : queryUsageStats) {
            final String packageName = stats.getPackageName();
            final long currentStatsLastTimeUsed = stats.getLastTimeUsed();
            final Boolean hasResumedActivity = hasResumedActivity(stats);
            // 判断应用是否正在使用
            if (hasResumedActivity != null && hasResumedActivity) {
                if (maxLastTimeUsed < currentStatsLastTimeUsed) {
                    maxLastTimeUsed = currentStatsLastTimeUsed;
                    foregroundPkg = packageName;
                }
            }
        }

        if (foregroundPkg != null) {
            return new ForegroundAppInfo(foregroundPkg, maxLastTimeUsed);
        }

        return null;
    }

    @Nullable
    private static String getForegroundPackageByTask(@NonNull Context context) {
        // Uses ForegroundApp's answer when it is not empty, and otherwise takes the package of the
        // top activity of the first running task.
        String pkg = ForegroundApp.getForegroundPackage(context);
        if (TextUtils.isEmpty(pkg)) {
            final List<ActivityManager.RunningTaskInfo> runningTasks = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1);
            if (runningTasks != null && !runningTasks.isEmpty()) {
                final ComponentName topActivity = runningTasks.get(0).topActivity;
                if (topActivity != null) {
                    return topActivity.getPackageName();
                }
            }
            return null;
        }
        return pkg;
    }

    @Nullable
    private static ForegroundAppInfo getMostRecentUsedApp(@Nullable final Context context) {
        if (!hasUsageStatsPermission(context)) {
            L.w(TAG, "未获取 PACKAGE_USAGE_STATS 权限，无法获取前台应用");
            return null;
        }

        final UsageStatsManager mUsageStatsManager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);

        final long endTime = System.currentTimeMillis();

        // 查询最近5分钟的应用使用情况
        final List<UsageStats> mApps = mUsageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_BEST, endTime - 5 * 60 * 1000, endTime);
        if (mApps == null || mApps.isEmpty()) {
            return null;
        }

        long maxLastTimeUsed = 0;
        String foregroundPkg = null;
        for (UsageStats stats : mApps) {
            long currentStatsLastTimeUsed = stats.getLastTimeUsed();
            if (currentStatsLastTimeUsed > maxLastTimeUsed) {
                maxLastTimeUsed = currentStatsLastTimeUsed;
                foregroundPkg = stats.getPackageName();
            }
        }

        return new ForegroundAppInfo(foregroundPkg, maxLastTimeUsed);
    }

    /**
     * 判断应用是否正在使用
     *
     * @param usageStats 应用使用情况
     * @return true: 说明正在前台 false: 后台 || null: 无法判断
     */

    @Nullable
    private static Boolean hasResumedActivity(@Nullable UsageStats usageStats) {
        if (activitiesField != null) {
            try {
                // mActivities maps activity entries to an int state. The result is true as soon as
                // one state is 1, false if none is, and null when the field is missing or cannot
                // be read.
                final SparseIntArray activities = (SparseIntArray) activitiesField.get(usageStats);
                if (activities != null) {
                    int activitiesSize = activities.size();
                    for (int i = 0; i < activitiesSize; ++i) {
                        // 如果有1表示这个应用的某个 activity 正在前台（得到焦点）
                        if (activities.valueAt(i) == 1) {
                            return true;
                        }
                    }
                    return false;
                }
            } catch (IllegalAccessException e) {
                L.e(TAG, e);
            }
        }
        return null;
    }

    /**
     * Returns true only when the GET_USAGE_STATS app op is MODE_ALLOWED for this uid. Other modes,
     * such as the default mode, count as not granted.
     */
    private static boolean hasUsageStatsPermission(Context context) {
        final AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        final int checkOpNoThrow = appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, android.os.Process.myUid(), context.getPackageName());
        return checkOpNoThrow == AppOpsManager.MODE_ALLOWED;
    }

    /**
     * Scans ACTIVITY_RESUMED events from the last 10 seconds. It keeps the last resume time of
     * this app's BackgroundStartActivity and the latest resume time of any other package. The
     * result is true only when that activity resumed after every other package did. For example,
     * BackgroundStartActivity at 5000 and another app at 3000 gives true, while another app at
     * 7000 gives false. Any exception gives false.
     */
    private static boolean isBackgroundStartActivityTop(Context context, String pkgName) {
        if (!context.getPackageName().equals(pkgName)) { // 不是本应用
            return false;
        }
        if (lastBackgroundStartTime == 0) { // 从未记录过后台启动
            return false;
        }
        try {
            long lastBsaTime = -1, lastNonCarmanResumeTime = -1;
            final UsageStatsManager usageStatsManager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
            final long now = System.currentTimeMillis();
            final UsageEvents usageEvents = usageStatsManager.queryEvents(now - 10 * 1000, now);
            while (usageEvents.hasNextEvent()) {
                final UsageEvents.Event e = new UsageEvents.Event();
                usageEvents.getNextEvent(e);

                if (e.getEventType() != UsageEvents.Event.ACTIVITY_RESUMED) {
                    continue;
                }

                if (context.getPackageName().equals(e.getPackageName())) {
                    if (e.getClassName().endsWith("BackgroundStartActivity")) {
                        lastBsaTime = e.getTimeStamp();
                    }
                } else {
                    if (e.getTimeStamp() > lastNonCarmanResumeTime) {
                        lastNonCarmanResumeTime = e.getTimeStamp();
                    }
                }
            }
            L.d(TAG, "lastBsaTime=" + lastBsaTime + ", lastNonCarmanResumeTime=" + lastNonCarmanResumeTime);
            return lastBsaTime > 0 && lastNonCarmanResumeTime < lastBsaTime;
        } catch (Exception e) {
            L.e(TAG, e, "isLastResumedActivityBackgroundStart error");
        }
        return false;
    }

    /**
     * A null context falls back to the application context. Because that context is not an
     * Activity, the settings intent carries FLAG_ACTIVITY_NEW_TASK.
     */
    public static void requestUsageAccess(@Nullable Context context) {
        startUsageAccessSettings(context != null ? context : AppContext.getApplication());
    }

    private static void startUsageAccessSettings(@Nullable Context context) {
        final Intent actionUsageAccessSettings = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
        actionUsageAccessSettings.setData(Uri.parse("package:" + context.getPackageName()));
        actionUsageAccessSettings.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(actionUsageAccessSettings);
    }

    /**
     * The lastTimeUsed value comes from usage stats, or from the current time when the package
     * came from the task path.
     */
    public static class ForegroundAppInfo {

        public String packageName;

        public long lastTimeUsed;

        public ForegroundAppInfo(String packageName, long lastTimeUsed) {
            this.packageName = packageName;
            this.lastTimeUsed = lastTimeUsed;
        }

        @Override
        public String toString() {
            return "ForegroundAppInfo{" +
                    "packageName='" + packageName + '\'' +
                    ", lastTimeUsed=" + lastTimeUsed +
                    '}';
        }
    }
}
