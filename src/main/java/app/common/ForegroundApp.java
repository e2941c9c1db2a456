/*
 * Tracks which app is in the foreground, and raises this app's task or its home screen.
 * getForegroundPackage prefers usage stats and falls back to running processes and then the top
 * task. isHomeInForeground compares its result with the cached launcher package list, and
 * isHomeOnTop compares that list with the package seen by an accessibility service. Static fields
 * hold shared state: the last detected package, the launcher list, the lazily fetched
 * UsageStatsManager and the activities handed in through the setters. moveAppToFront,
 * startOwnActivity and startActivitySafely start screens through a PendingIntent built from the
 * application context.
 */
package app.common;

import android.Manifest;
import android.accessibilityservice.AccessibilityService;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.PendingIntent;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityWindowInfo;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.jaredrummler.android.processes.models.AndroidAppProcess;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.fennora.carman.ActivityStackManager;
import net.fennora.carman.BackgroundStartActivity;
import net.fennora.carman.common.base.BaseProjectableActivity;
import net.fennora.carman.common.base.MainBaseActivity;
import net.fennora.carman.utils.L;
import net.fennora.carman.utils.PendingIntentUtil;

import com.jaredrummler.android.processes.AndroidProcesses;

public abstract class ForegroundApp {


    public static final String TAG = "g";

    /**
     * Launcher packages, filled under the class lock by getHomePackages and then iterated by the
     * home checks.
     */
    private static List homePackages = new ArrayList();
    /**
     * Set from outside by setActiveActivity, and read by isMainScreenActive and
     * isProjectableActive.
     */
    private static Activity activeActivity = null;
    private static Activity pendingActivity = null;
    private static UsageStatsManager usageStatsManager = null;
    /**
     * Reflective handle to UsageStats.mLastEvent, resolved once in the static block. It stays null
     * when the field cannot be found, and getLastEvent then returns 0.
     */
    private static Field lastEventField = null;
    /**
     * Last detected foreground package. getForegroundPackage returns it unchanged when no usage
     * entry qualifies, so an older value, or one set through setForegroundPackage, can come back.
     */
    private static String foregroundPackage = "";

    static {
        try {
            // Class.getField only finds public fields. A NoSuchFieldException is logged and leaves
            // lastEventField null.
            lastEventField = UsageStats.class.getField("mLastEvent");
        } catch (NoSuchFieldException e) {
            L.e(TAG, e);
        }
    }

    /**
     * Returns the packages whose activities answer the MAIN/HOME intent, that is, the installed
     * launchers. The list is cached after the first non-empty result, and an empty query is
     * repeated on the next call. If an exception occurs, the entries added before it are kept.
     */
    private static synchronized List getHomePackages(Context context) {
        if (!homePackages.isEmpty()) {
            return homePackages;
        }
        try {
            PackageManager packageManager = context.getPackageManager();
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            List resolveinfoList = packageManager.queryIntentActivities(intent, 0);

            for (int i = 0; i < resolveinfoList.size(); ++i) {
                ResolveInfo resolveInfo = (ResolveInfo) resolveinfoList.get(i);
                String pkgName = resolveInfo.activityInfo.packageName;
                homePackages.add(pkgName);
            }
        } catch (Exception e) {
            L.e(TAG, e);
        }

        return homePackages;
    }

    public static Activity getActiveActivity() {
        return activeActivity;
    }

    /**
     * Resolves the activity in this app's own package that handles the custom home action. It
     * returns null when no such activity is declared, and moveAppToFront passes that value
     * straight to setComponent.
     */
    public static ComponentName getHomeComponent(Context context) {
        Intent intent = new Intent();
        intent.setAction("net.fennora.carman.action.home");
        intent.setPackage(context.getPackageName());
        PackageManager pm = context.getPackageManager();
        ComponentName cn = intent.resolveActivity(pm);
        L.d(TAG, "componentName" + cn);
        return cn;
    }

    /**
     * Reads the hidden mLastEvent field of the usage stats entry.
     */
    private static int getLastEvent(UsageStats usageStats) throws IllegalAccessException {
        // With no field handle this yields 0, which is not MOVE_TO_FOREGROUND, so
        // getForegroundPackage then matches no entry.
        return lastEventField != null ? lastEventField.getInt(usageStats) : 0;
    }

    /**
     * Returns the package most recently moved to the foreground. When a UsageStatsManager is
     * available, only usage stats are consulted and the method returns there. Processes and then
     * the top task are tried only when the service could not be obtained. Any error is logged and
     * the cached value is returned.
     */
    public static synchronized String getForegroundPackage(Context context) {
        try {
            if (usageStatsManager == null) {
                try {
                    usageStatsManager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
                } catch (Throwable throwable) {
                    L.e(TAG, throwable);
                }
            }

            if (usageStatsManager != null) {
                long time = System.currentTimeMillis();
                // Looks back 60 000 ms from the current time.
                List statslist = usageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_BEST, time - 60000L, time);
                long beginTime = 0L;
                int count = 0;
                if (statslist != null && !statslist.isEmpty()) {
                    Iterator stats = statslist.iterator();

                    while (stats.hasNext()) {
                        UsageStats stats1 = (UsageStats) stats.next();
                        // Keeps the entry with the latest use time that is not in the future and
                        // whose last event was a move to foreground. Example: A used at now-5000
                        // and B at now-2000 gives B in either order. count only records how often
                        // the pick changed, so it is 2 if A comes first and 1 if B does.
                        if (stats1 != null && stats1.getLastTimeUsed() <= time && stats1.getLastTimeUsed() > beginTime && getLastEvent(stats1) == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                            foregroundPackage = stats1.getPackageName();
                            beginTime = stats1.getLastTimeUsed();
                            ++count;
                        }
                    }
                }

                L.i(TAG, "foreground app package name is: " + foregroundPackage + ",foreground count is:" + count);
                return foregroundPackage;
            }

            // Reached only when the usage stats service could not be obtained.
            foregroundPackage = getPackageFromProcesses(context);
            if (foregroundPackage == null || foregroundPackage.length() == 0) {
                foregroundPackage = getPackageFromTasks(context);
            }
        } catch (Throwable throwable) {
            L.e(TAG, throwable);
        }

        return foregroundPackage;
    }

    /**
     * Returns the first process the library reports as foreground that is not this app, or an
     * empty string. The finally block logs the elapsed time on every path, including the early
     * returns.
     */
    private static String getPackageFromProcesses(Context context) {
        long begin = System.currentTimeMillis();

        String result;
        try {
            List processInfos = AndroidProcesses.getRunningForegroundApps(context);
            if (processInfos == null) {
                return "";
            }

            Iterator iterator = processInfos.iterator();

            while (iterator.hasNext()) {
                AndroidAppProcess processInfo = (AndroidAppProcess) iterator.next();
                if (processInfo.foreground && !context.getPackageName().equals(processInfo.getPackageName())) {
                    L.p(TAG, "5.0 " + processInfo.getPackageName());
                    return processInfo.getPackageName();
                }
            }

            result = "";
        } finally {
            L.d(TAG, "cost:" + (System.currentTimeMillis() - begin));
        }

        return result;
    }

    /**
     * Reads the top activity of the most recent task. It returns an empty string when there is no
     * ActivityManager or the top activity is null.
     */
    private static String getPackageFromTasks(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ComponentName runningTopActivity = null;
        if (activityManager != null) {
            runningTopActivity = activityManager.getRunningTasks(1).get(0).topActivity;
        }

        if (runningTopActivity != null) {
            L.p(TAG, "<5.0 " + runningTopActivity.getPackageName());
            return runningTopActivity.getPackageName();
        } else {
            return "";
        }
    }

    /**
     * Prefers the package of the active window's root node, and otherwise takes the first window
     * that has an anchor node. It returns an empty string when the service is null or neither
     * source yields a node.
     */
    public static String getPackageFromAccessibility(AccessibilityService service) {
        if (service != null) {
            AccessibilityNodeInfo root = service.getRootInActiveWindow();
            if (root != null) {
                return root.getPackageName().toString();
            }

            List windows = service.getWindows();
            if (windows != null) {
                Iterator iterator = windows.iterator();

                while (iterator.hasNext()) {
                    AccessibilityWindowInfo windowInfo = (AccessibilityWindowInfo) iterator.next();
                    AccessibilityNodeInfo anchor = windowInfo.getAnchor();
                    if (anchor != null) {
                        return anchor.getPackageName().toString();
                    }
                }
            }
        }

        return "";
    }

    public static Activity getPendingActivity() {
        return pendingActivity;
    }


    /**
     * True only when the usage-stats app-op mode for this UID and package is 0 (MODE_ALLOWED). A
     * missing AppOpsManager leaves the mode at -1, and an exception leaves the result false.
     */
    public static boolean hasUsageStatsPermission(Context context) {
        boolean granted = false;

        try {
            AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            int mode = -1;
            if (appOps != null) {
                mode = appOps.checkOpNoThrow("android:get_usage_stats", Process.myUid(), context.getPackageName());
            }

            granted = mode == 0;
        } catch (Exception exception) {
            L.e(TAG, exception);
        }

        return granted;
    }

    /**
     * Delegates to the active activity: a BaseProjectableActivity answers through its method and a
     * MainBaseActivity through its field. Any other activity, or none, gives false.
     */
    public static boolean isMainScreenActive() {
        if (activeActivity != null) {
            if (activeActivity instanceof BaseProjectableActivity) {
                return ((BaseProjectableActivity) activeActivity).isMainScreenActive();
            }

            if (activeActivity instanceof MainBaseActivity) {
                return ((MainBaseActivity) activeActivity).mainScreenActive;
            }
        }

        return false;
    }

    /**
     * Decides from the process list when a process whose first package name matches
     * case-insensitively exists; it is then true only at foreground importance. The top task is
     * consulted only when no such process exists. Example: a matching process at service
     * importance gives false even if its task is on top.
     */
    public static boolean isAppRunning(Context context, String pkgName) {
        if (TextUtils.isEmpty(pkgName)) {
            return false;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        boolean appProcInfoRunning = false, task1Running = false;
        // set once a process of the package is found; the task list is only checked otherwise
        boolean processFound = false;
        if (am != null) {
            List<ActivityManager.RunningAppProcessInfo> procInfos = am.getRunningAppProcesses();
            if (procInfos != null) {
                for (ActivityManager.RunningAppProcessInfo info : procInfos) {
                    // Only the first entry of pkgList is compared. A process without packages
                    // compares as an empty string, which never matches because pkgName was checked
                    // to be non-empty.
                    String name = info.pkgList != null && info.pkgList.length > 0 ? info.pkgList[0] : "";
                    if (pkgName.equalsIgnoreCase(name)) {
                        processFound = true;
                        appProcInfoRunning = info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                        break;
                    }
                }
            }
        }

        if (!processFound) {
            if (am != null) {
                List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
                task1Running = tasks.size() > 0 && pkgName.equalsIgnoreCase(tasks.get(0).topActivity.getPackageName());
            }
        }
        return appProcInfoRunning || task1Running;
    }

    /**
     * Only a BaseProjectableActivity can report true here. A MainBaseActivity or any other
     * activity gives false, unlike in isMainScreenActive.
     */
    public static boolean isProjectableActive(Context context) {
        if (activeActivity != null) {
            if (activeActivity instanceof BaseProjectableActivity) {
                return ((BaseProjectableActivity) activeActivity).isMainScreenActive();
            }
            boolean active = activeActivity instanceof MainBaseActivity;
        }
        return false;
    }

    /**
     * Compares the detected foreground package case-insensitively with the launcher list. When
     * detection yields nothing, it falls back to the top task and compares exactly. Any throwable
     * is logged and gives false.
     */
    public static boolean isHomeInForeground(Context context) {
        try {
            List packages = getHomePackages(context);
            String packageName = getForegroundPackage(context);
            if (packageName != null && packageName.length() > 0) {
                L.d(TAG, "lastPackage " + packageName);
                Iterator iterator = packages.iterator();

                while (iterator.hasNext()) {
                    String homePackage = (String) iterator.next();
                    if (packageName.equalsIgnoreCase(homePackage)) {
                        L.d(TAG, "getLastRunningPackage " + homePackage);
                        return true;
                    }
                }
            } else {
                ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                List tasks = null;
                if (activityManager != null) {
                    tasks = activityManager.getRunningTasks(1);
                }

                if (tasks != null && tasks.size() > 0) {
                    String topPackage = ((ActivityManager.RunningTaskInfo) tasks.get(0)).topActivity.getPackageName();
                    L.d(TAG, "packageName " + topPackage);
                    if (TextUtils.isEmpty(topPackage)) {
                        return false;
                    }

                    for (int i = 0; i < packages.size(); ++i) {
                        if (((String) packages.get(i)).equals(topPackage)) {
                            return true;
                        }
                    }
                }
            }
        } catch (Throwable throwable) {
            L.e(TAG, throwable);
        }

        return false;
    }

    /**
     * Same check as isHomeInForeground, but the current package comes from the accessibility
     * service. The do-while loop returns true on the first case-insensitive match and false when
     * the list runs out.
     */
    public static boolean isHomeOnTop(Context context, AccessibilityService service) {
        List packages = getHomePackages(context);
        String pkgName = getPackageFromAccessibility(service);
        if (pkgName != null && pkgName.length() > 0) {
            L.v(TAG, "getTopPackageName " + pkgName);
            Iterator iterator = packages.iterator();

            String homePackage;
            do {
                if (!iterator.hasNext()) {
                    return false;
                }

                homePackage = (String) iterator.next();
            } while (!pkgName.equalsIgnoreCase(homePackage));

            return true;
        } else {
            return false;
        }
    }

    /**
     * Raises this app's task, then always starts the home component through a PendingIntent. Among
     * up to 100 tasks, the first whose top activity belongs to this app is moved to the front,
     * with the home task behind it, when REORDER_TASKS is granted. Otherwise the permission is
     * requested from the current activity, if there is one, and no task is moved.
     */
    public static void moveAppToFront(Context context) {
        L.ps(TAG, "moveToFront");
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List runningTasks = activityManager.getRunningTasks(100);
        Activity currentActivity = ActivityStackManager.getInstance().getCurrentActivity();
        Iterator iterator = runningTasks.iterator();

        while (iterator.hasNext()) {
            ActivityManager.RunningTaskInfo task = (ActivityManager.RunningTaskInfo) iterator.next();
            if (task.topActivity.getPackageName().equals(context.getPackageName())) {
                String[] permissions = {Manifest.permission.REORDER_TASKS};
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.REORDER_TASKS) == PackageManager.PERMISSION_GRANTED) {
                    activityManager.moveTaskToFront(task.id, ActivityManager.MOVE_TASK_WITH_HOME);
                } else if (currentActivity != null) {
                    ActivityCompat.requestPermissions(currentActivity, permissions, 10016);
                }
                break;
            }
        }

        Intent intent = new Intent();
        intent.setComponent(getHomeComponent(context));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        PendingIntent pendingIntent = PendingIntentUtil.getActivity(context.getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        try {
            pendingIntent.send();
        } catch (PendingIntent.CanceledException e) {
            L.e(TAG, e);
        }

    }

    /**
     * The packageName argument is only logged. BackgroundStartActivity is started from the current
     * activity, or from the last remaining one when there is no current activity.
     */
    public static void bringAppToFrontNew(String packageName) {
        L.ps(TAG, "moveToFrontNew: " + packageName);
        Activity localActivity = ActivityStackManager.getInstance().getCurrentActivity();
        if (localActivity == null) {
            localActivity = ActivityStackManager.getInstance().getLastRemainActivity();
        }
        BackgroundStartActivity.start(localActivity, null);
    }

    public static void setActiveActivity(Activity activeActivity) {
        ForegroundApp.activeActivity = activeActivity;
    }

    public static void setForegroundPackage(String pkgName) {
        foregroundPackage = pkgName;
    }

    public static void setPendingActivity(Activity pendingActivity) {
        ForegroundApp.pendingActivity = pendingActivity;
    }

    /**
     * Sends the intent only when ScreenManager reports the screen not on and the keyguard not
     * locked. Otherwise it logs, calls wakeUpAndRelease and starts nothing. An intent without a
     * component is pointed at this app's HomeActivity.
     */
    public static void startActivitySafely(Context context, Intent intent) {
        if (!ScreenManager.isScreenOn() && !ScreenManager.isKeyguardLocked()) {
            // dismissKeyguard takes an Activity, and it is only called on Android O and later.
            if (context instanceof Activity && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                ScreenManager.dismissKeyguard((Activity) context);
            }

            if (intent.getComponent() == null) {
                intent.setComponent(new ComponentName(context.getPackageName(), "net.fennora.motofun.HomeActivity"));
            }

            // setFlags replaces any flags the caller set, so every intent goes out with NEW_TASK
            // and RESET_TASK_IF_NEEDED.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            PendingIntent pendingIntent = PendingIntentUtil.getActivity(context.getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            try {
                pendingIntent.send();
            } catch (PendingIntent.CanceledException canceledException) {
                L.e(TAG, canceledException);
            }
        } else {
            L.e(TAG, "skip start Activity when phone is locked!" + intent);
            ScreenManager.wakeUpAndRelease();
        }
    }

    /**
     * Moves the first task whose top activity belongs to this app to the front and returns. Only
     * when none is found among up to 100 tasks is HomeActivity started through
     * startActivitySafely, which replaces the NEW_TASK flag set here and may skip the start.
     */
    public static void startOwnActivity(Context context) {
        L.d(TAG, "startOwnActivity");
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List taskList = activityManager.getRunningTasks(100);
        Iterator iterator = taskList.iterator();

        while (iterator.hasNext()) {
            ActivityManager.RunningTaskInfo task = (ActivityManager.RunningTaskInfo) iterator.next();
            if (context.getPackageName().equals(task.topActivity.getPackageName())) {
                activityManager.moveTaskToFront(task.id, ActivityManager.MOVE_TASK_WITH_HOME);
                return;
            }
        }

        Intent intent = new Intent();
        intent.setAction("net.fennora.carman.action.home");
        intent.setComponent(new ComponentName(context.getPackageName(), "net.fennora.motofun.HomeActivity"));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivitySafely(context, intent);
    }
}
