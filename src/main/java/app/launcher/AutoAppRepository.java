/*
 * Caches the apps that have launcher activities as AutoApp entries. The first loadAutoApps call
 * queries PackageManager for MAIN/LAUNCHER activities and orders them with LaunchableAppSorter. It
 * converts each to an AutoApp and stores the list. Later calls return the cached list and pass it
 * to the callback. The hard-coded projection package is taken out of the sorted order and put
 * first.
 */
package app.launcher;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.ArrayList;
import java.util.List;

import net.fennora.carman.common.entity.AutoApp;

public class AutoAppRepository {

    /**
     * Same list object that loadAutoApps returns, so callers share it and the insert at index 0
     * below also lands here.
     */
    private List apps;

    private static AutoAppRepository instance;

    private AutoAppRepository() {
    }

    /**
     * Lazy singleton, created on the first call under the class lock.
     */
    public static synchronized AutoAppRepository getInstance() {
        if (instance == null) {
            synchronized (AutoAppRepository.class) {
                if (instance == null) {
                    instance = new AutoAppRepository();
                }
            }
        }
        return instance;
    }

    public List loadAutoApps(Context context, AppListCallback appListCallback) {
        // A null or empty cache triggers a fresh query, so an empty result is never served from
        // cache.
        if (apps != null && apps.size() != 0) {
            if (appListCallback != null) {
                appListCallback.onAppsLoaded(apps);
            }
            return apps;
        }
        ResolveInfo googleAuto = null;
        final PackageManager packageManager = context.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent, 0);
        // A null query result returns null without calling the callback.
        if (list == null) {
            return null;
        }
        LaunchableAppSorter sorter = new LaunchableAppSorter(packageManager);
        List newlist = sorter.sortLaunchable(list);
        List autoApps = new ArrayList();
        for (Object info: newlist) {
            ResolveInfo app = (ResolveInfo) info;
            String pkg = app.activityInfo.packageName;
            if (pkg.equalsIgnoreCase("com.google.android.projection.gearhead")) {
                googleAuto = app;
            } else {
                AutoApp autoApp = new AutoApp();
                String name = app.loadLabel(packageManager).toString();
                autoApp.setAppName(name);
                autoApp.setAppPackage(pkg);
                autoApps.add(autoApp);
            }
        }
        apps = autoApps;
        // Added after the cache is assigned; because apps and autoApps are one list, the cache
        // also starts with this entry.
        if (googleAuto != null) {
            AutoApp autoApp = new AutoApp();
            String name = googleAuto.loadLabel(packageManager).toString();
            autoApp.setAppName(name);
            autoApp.setAppPackage("com.google.android.projection.gearhead");
            autoApps.add(0, autoApp);
        }
        if (appListCallback != null) {
            appListCallback.onAppsLoaded(apps);
        }
        return autoApps;
    }

    public interface AppListCallback {

        void onAppsLoaded(List autoApps);
    }
}
