/*
 * Serves IAppAction over a binder. getInstalledApps builds the list from launcher activities on
 * its first call, caches it and returns a new copy each time. setNeedUpdate(true) drops the cache
 * so the next call rebuilds it. An orientation set through setDefaultOrientation applies only to
 * lists built after it, not to the cached one.
 */
package net.fennora.carman.thirdapp.present;

import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.IBinder;

import java.text.Collator;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.fennora.carman.thirdapp.IAppAction;
import net.fennora.carman.thirdapp.entity.AppInfo;

/**
 * The service that AppInfoManager binds for the phone's app list: the launcher apps (this app
 * left out) as AppInfos that take the default orientation, sorted by name. The list is read once
 * and again after setNeedUpdate(true).
 */
public class EcAppInfoActionService extends Service {
    /**
     * A Chinese-locale collator orders names by that locale's rules rather than by raw char codes.
     */
    private final Collator collator = Collator.getInstance(Locale.CHINA);
    private List<AppInfo> installedApps;
    /**
     * Starts at 1 and is read only when the cache is built.
     */
    private int defaultOrientation = 1;

    private final IAppAction.Stub binder = new IAppAction.Stub() {
        @Override
        public List<ResolveInfo> getAllLauncherPackage() {
            Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
            return getPackageManager().queryIntentActivities(intent, 0);
        }

        @Override
        public synchronized List<AppInfo> getInstalledApps() {
            // getInstalledApps and setNeedUpdate synchronize on the same binder object, so a
            // rebuild and a reset cannot interleave.
            if (installedApps == null) {
                PackageManager packageManager = getPackageManager();
                List<AppInfo> apps = new ArrayList<>();
                for (ResolveInfo info : getAllLauncherPackage()) {
                    String packageName = info.activityInfo.packageName;
                    // The app's own package is skipped so it does not list itself.
                    if (packageName.equals(getPackageName())) {
                        continue;
                    }
                    AppInfo app = new AppInfo();
                    app.setPackage_name(packageName);
                    app.setName(info.loadLabel(packageManager).toString().trim());
                    app.setIs_landscape_srceen(defaultOrientation);
                    // AppInfo equality is by package, so an app with several launcher activities
                    // appears once, with the label of the first activity found.
                    if (!apps.contains(app)) {
                        apps.add(app);
                    }
                }
                sortList(apps);
                installedApps = apps;
            }
            // Callers get their own list, so reordering or changing it leaves the cache intact;
            // the AppInfo objects themselves are shared.
            return new ArrayList<>(installedApps);
        }

        @Override
        public void setDefaultOrientation(int mode) {
            defaultOrientation = mode;
        }

        @Override
        public synchronized void setNeedUpdate(boolean isNeedUpdate) {
            if (isNeedUpdate) {
                installedApps = null;
            }
        }

        @Override
        public void sortList(List<AppInfo> list) {
            // String.valueOf turns a null name into "null", so the collator never gets null.
            list.sort((lhs, rhs) -> collator.compare(String.valueOf(lhs.getName()), String.valueOf(rhs.getName())));
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
