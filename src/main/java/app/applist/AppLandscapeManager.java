/*
 * Reads and writes per-app screen orientation. Lookup goes through AppInfoHolder by package, and
 * only a value of 2 counts as landscape. Setting one updates the record in memory and writes the
 * is_landscape_srceen column through AppInfoDao, keyed by package name.
 */
package app.applist;

import app.appinfo.AppInfoDao;
import net.fennora.carman.thirdapp.entity.AppInfo;

public class AppLandscapeManager {

    private static AppLandscapeManager instance;

    private AppLandscapeManager() {
    }

    public static synchronized AppLandscapeManager getInstance() {
        if (instance == null) {
            instance = new AppLandscapeManager();
        }
        return instance;
    }


    public boolean isLandscapeByPackage(String packageName) {
        AppInfo appInfo = AppInfoHolder.getInstance().findByPackage(packageName);
        if (appInfo == null) return false;
        // A missing record or any value other than 2 reads as not landscape.
        return 2 == appInfo.getIs_landscape_srceen();
    }

    public void setLandscape(AppInfo appInfo, int orientation) {
        setLandscapeInternal(appInfo, orientation, true);
    }

    public void setLandscapeInternal(AppInfo appInfo, int orientation, boolean save) {
        if (appInfo == null) return;
        appInfo.setIs_landscape_srceen(orientation);
        AppInfoDao.getInstance().updateField("is_landscape_srceen", appInfo.getIs_landscape_srceen(), "packageName", appInfo.getPackage_name());
    }
}
