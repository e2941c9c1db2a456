/*
 * Keeps the ordered, persisted list of package names whose indices are the home positions.
 * insertPackage and appendPackage keep entries non-empty and unique, and both add overrides route
 * through them. load merges the stored semicolon-joined string, keeping only installed launcher
 * packages and the blank marker, and always ensures blank exists; save prunes packages no longer
 * installed and writes the string back.
 */
package app.applist;

import android.text.TextUtils;

import java.util.List;

import app.appaction.AppInsertAction;

import app.common.HolderPrefs;
import app.launcher.AppUtils;
import net.fennora.carman.common.base.AppContext;
import net.fennora.carman.common.base.PersistedIntVector;
import net.fennora.carman.thirdapp.entity.AppInfo;

class AppPositionHolder extends PersistedIntVector implements AppInsertAction {
    private static AppPositionHolder instance;
    private StringBuilder builder = new StringBuilder();

    private AppPositionHolder() {
    }

    public static synchronized AppPositionHolder getInstance() {
        if (instance == null) {
            instance = new AppPositionHolder();
        }
        return instance;
    }

    @Override
    public void onInsertApp(int position, AppInfo appInfo, AppInfoManager.InsertCallback callback) {
        if (appInfo != null && !TextUtils.isEmpty(appInfo.getPackage_name())) {
            String packageName = appInfo.getPackage_name();
            // A position equal to size appends; any smaller position inserts and shifts later
            // entries right.
            if (position == size()) {
                appendPackage(packageName);
            } else {
                insertPackage(position, packageName);
            }
        }
    }

    @Override
    public void add(int value, Object el) {
        insertPackage(value, (String) el);
    }

    @Override
    public String getPrefKey() {
        return "AppPositionHolder";
    }

    @Override
    public int getCurrentValue() {
        return 0;
    }

    @Override
    public void onValueChanged(int index, int value) {

    }

    public void insertPackage(int position, String packageName) {
        // A duplicate is silently ignored, so inserting a package already present leaves the order
        // unchanged.
        if (TextUtils.isEmpty(packageName) || contains(packageName)) return;
        super.add(position, packageName);
    }

    public boolean appendPackage(String packageName) {
        if (TextUtils.isEmpty(packageName) || contains(packageName)) return false;
        return super.add(packageName);
    }

    public int indexOfPackage(String packageName) {
        if (packageName == null || TextUtils.isEmpty(packageName)) {
            return -1;
        }
        return indexOf(packageName);
    }

    public synchronized void load() {
        // With nothing stored the default string yields just blank, and split drops the trailing
        // empty part that save's final semicolon leaves.
        String packages = HolderPrefs.getString(AppContext.getApplication(), "sp_thirdapp_postiion", "blank");
        String[] parts = packages.split(";");
        for (String part : parts) {
            boolean installedOrBlank = AppUtils.isInstalledLauncher(part, AppContext.getApplication()) || "blank".equals(part);
            if (installedOrBlank && !contains(part)) {
                appendPackage(part);
            }
        }
        // Ensures blank is present so initPositions finds it.
        if (!contains("blank")) {
            super.add("blank");
        }
        save();
    }

    public void deletePackages(int begin, List<AppInfo> appInfos, AppInfoManager.DeleteCallback callback) {
        if (appInfos == null || appInfos.isEmpty()) return;
        for (AppInfo info : appInfos) {
            if (info == null || TextUtils.isEmpty(info.getPackage_name())) {
                // Stops at the first invalid entry; earlier packages stay removed.
                return;
            }
            remove(info.getPackage_name());
        }
    }

    public void deletePackage(int index, AppInfo appInfo, AppInfoManager.DeleteCallback callback) {
        if (appInfo == null || TextUtils.isEmpty(appInfo.getPackage_name())) return;
        remove(appInfo.getPackage_name());
    }

    public void insertPackages(int index, List<AppInfo> appInfos, AppInfoManager.InsertCallback callback) {
        if (appInfos == null || appInfos.isEmpty()) return;
        for (AppInfo info : appInfos) {
            String packageName = info.getPackage_name();
            // The index moves forward after each package, so the list keeps its order: index 1
            // with [x, y] on [a, b] gives [a, x, y, b].
            if (index == size()) {
                appendPackage(packageName);
            } else {
                insertPackage(index, packageName);
            }
            index++;
        }
    }

    public void movePackage(int begin, int end, AppInfoManager.MoveCallback callback) {
        // Removes by index, then inserts at the target in the shortened list: [a, b, c] from 2 to
        // 0 gives [c, a, b].
        String movedPackage = (String) remove(begin);
        if (begin < end) {
            insertPackage(end, movedPackage);
        } else {
            insertPackage(end, movedPackage);
        }
    }

    public synchronized void save() {
        if (builder.length() > 0) {
            builder.delete(0, builder.length());
        }
        // Removing shifts the next entry into slot i, so i steps back to read it: [a, gone, b]
        // reads b next at index 1. The string ends with a semicolon, as in a;b;.
        for (int i = 0; i < size(); i++) {
            String pn = (String) get(i);
            boolean installedOrBlank = AppUtils.isInstalledLauncher(pn, AppContext.getApplication()) || "blank".equals(pn);
            if (!installedOrBlank) {
                remove(pn);
                i--;
            } else {
                builder.append(pn).append(";");
            }
        }
        HolderPrefs.putValue(AppContext.getApplication(), "sp_thirdapp_postiion", builder.toString());
    }

    @Override
    public boolean add(Object o) {
        return appendPackage((String) o);
    }
}
