/*
 * Keeps one shared, ordered list of AppInfo entries. A blank placeholder normally stays last, so
 * new apps go in just before it. Most mutating methods renumber entries afterwards so that each
 * AppInfo's position equals its index. The public add, delete and load methods change the
 * in-memory list first and then mirror the change to AppInfoDao. The instance is obtained only
 * from getInstance.
 */
package app.applist;

import java.util.ArrayList;
import java.util.List;

import app.appaction.AppInsertAction;

import app.appinfo.AppInfoDao;
import app.common.HolderPrefs;
import app.launcher.AppUtils;

import net.fennora.carman.common.base.AppContext;
import net.fennora.carman.common.base.PersistedIntVector;
import net.fennora.carman.thirdapp.entity.AppInfo;
import net.fennora.carman.utils.L;

class AppInfoHolder extends PersistedIntVector<AppInfo> implements AppInsertAction {
    static String TAG = "a";
    private static AppInfoHolder instance;
    // Placeholder entry; real apps are inserted in front of it
    AppInfo blankInfo;

    @Override
    public String getPrefKey() {
        return "AppInfoHolder";
    }

    @Override
    public int getCurrentValue() {
        return 0;
    }

    @Override
    public void onValueChanged(int old, int newVal) {
    }

    /**
     * Creates the placeholder when blankInfo is unset and appends it through addApp's blank
     * branch, which puts it at the end.
     */
    private AppInfoHolder() {
        if (blankInfo == null) {
            blankInfo = new AppInfo();
            blankInfo.setPackage_name("blank");
            addApp(blankInfo);
        }
    }

    private void resetPositions() {
        updatePositions(0, true);
    }

    /**
     * Sets positions from index start onward: compact gives the index, otherwise index - 1, which
     * removeApp uses just before dropping an entry. E.g. removing B from [A,B,C] first sets B=0
     * and C=1; the removal then leaves C at index 1.
     */
    private void updatePositions(int start, boolean compact) {
        for (int i = start; i < size(); i++) {
            int pos = !compact ? i - 1 : i;
            AppInfo info = get(i);
            info.setPosition(pos);
        }
    }

    /**
     * Each package whose HolderPrefs flag is still false is resolved, added before the blank,
     * flagged so a later load skips it, and stored in AppInfoDao; unresolvable or already listed
     * packages stay unflagged.
     */
    private void addMissingApps() {
        List<String> packages = getPendingPackages();
        for (int i = 0; i < packages.size(); i++) {
            boolean pending = HolderPrefs.getBoolean(AppContext.getApplication(), packages.get(i), false);
            if (!pending) {
                AppInfo info = AppUtils.getAppInfo(AppContext.getApplication(), packages.get(i));
                if (info != null && !contains(info)) {
                    addApp(info);
                    HolderPrefs.putValue(AppContext.getApplication(), packages.get(i), Boolean.TRUE);
                    AppInfoDao.getInstance().insertIfAbsent(info);
                }
            }
        }
    }

    /**
     * Clamps index into 0..size() and advances target for each accepted item: new items go in at
     * target, and listed ones move just before the last element. The positions set inside the loop
     * are overwritten by the final renumber from 0. No size cap applies here.
     */
    private void insertAllAt(int index, List<AppInfo> list) {
        int position = Math.max(index, 0);
        int target = Math.min(size(), position);
        for (AppInfo info : list) {
            if (info == null || info.getPackage_name() == null) {
                continue;
            }
            if (!contains(info)) {
                info.setPosition(target);
                super.add(target, info);
            } else {
                super.remove(info);
                info.setPosition(target);
                super.add(size() - 1, info);
            }
            target++;
        }
        updatePositions(0, true);
    }

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized AppInfoHolder getInstance() {
        if (instance == null) {
            instance = new AppInfoHolder();
        }
        return instance;
    }

    @Override
    public void onInsertApp(int i, AppInfo appInfo, AppInfoManager.InsertCallback insertCallback) {
        if (appInfo == null) {
            return;
        }
        addApp(appInfo);
        AppInfoDao.getInstance().insertIfAbsent(appInfo);
    }

    @Override
    public void add(int index, AppInfo item) {
        insertAt(index, item);
    }

    @Override
    public void clear() {
        // The blank is put back at position 0, so a cleared list still holds the placeholder.
        super.clear();
        blankInfo.setPosition(0);
        addApp(blankInfo);
    }

    /**
     * Refuses once size() exceeds 50, and appends a new entry when index >= size(). Moving an
     * entry right lowers the target by one because its removal shifted later entries left:
     * [A,B,C,D] with insertAt(3, A) becomes [B,C,A,D], renumbered from A's old index 0. Moving
     * left renumbers from index, which covers every entry in between.
     */
    public void insertAt(int index, AppInfo info) {
        if (info == null || size() > 50) {
            return;
        }
        if (!contains(info)) {
            if (index < size()) {
                info.setPosition(index);
                super.add(index, info);
                updatePositions(index, true);
            } else {
                info.setPosition(size());
                super.add(info);
            }
            return;
        }
        int current = indexOf(info);
        super.remove(info);
        if (index > current) {
            int adjusted = index - 1;
            if (adjusted < size()) {
                info.setPosition(adjusted);
                super.add(adjusted, info);
                updatePositions(current, true);
            } else {
                info.setPosition(size());
                super.add(info);
                updatePositions(current, true);
            }
        } else {
            info.setPosition(index);
            super.add(index, info);
            updatePositions(index, true);
        }
    }

    /**
     * Returns false for null, a missing package name, or size() above 50, so addApp alone stops at
     * 51 entries. The blank is appended, or moved to the end if already listed. A new app goes
     * before the blank, or at 0 if the blank is absent.
     */
    public boolean addApp(AppInfo info) {
        if (info == null || info.getPackage_name() == null) {
            return false;
        }
        if (size() > 50) {
            return false;
        }
        if (info.equals(blankInfo)) {
            if (!contains(info)) {
                int last = size();
                info.setPosition(last);
                return super.add(info);
            } else {
                removeApp(info);
                return addApp(info);
            }
        }
        int insertAt;
        if (!contains(info)) {
            insertAt = Math.max(indexOf(blankInfo), 0);
            info.setPosition(insertAt);
            super.add(insertAt, info);
        } else {
            int current = indexOf(info);
            super.remove(info);
            insertAt = Math.max(indexOf(blankInfo), 0);
            info.setPosition(insertAt);
            // With the blank last, size() - 1 after the removal is the blank's index, so a listed
            // app moves in front of it: re-adding A to [A,B,blank] gives [B,A,blank].
            super.add(size() - 1, info);
            // Renumbering from the old index covers entries that shifted left; the next call
            // covers the insert point.
            updatePositions(current, true);
        }
        updatePositions(insertAt, true);
        return true;
    }

    public AppInfo getApp(int index) {
        if (index >= size() || index < 0) {
            return null;
        }
        return get(index);
    }

    /**
     * Returns the first match; null entries are skipped, and a null packageName matches nothing.
     */
    public AppInfo findByPackage(String packageName) {
        for (AppInfo item : this) {
            if (item == null || item.getPackage_name() == null) {
                continue;
            }
            if (item.getPackage_name().equals(packageName)) {
                return item;
            }
        }
        return null;
    }

    public List<String> getPendingPackages() {
        return new ArrayList<>();
    }

    /**
     * Any exception is logged and swallowed, leaving whatever was added before the failure.
     */
    public void load() {
        try {
            addAll(AppInfoDao.getInstance().getPendingApps());
            addMissingApps();
        } catch (Exception e) {
            L.e(TAG, e);
        }
    }

    public void deleteApps(int i, List<AppInfo> list, AppInfoManager.DeleteCallback deleteCallback) {
        if (list == null) {
            return;
        }
        removeAll(list);
        // Renumbering from 0 closes every gap left by the removed entries.
        resetPositions();
        int result = AppInfoDao.getInstance().deleteByPackages(list);
        L.d(TAG, "deleteAll() ret: " + result);
    }

    public void deleteApp(int i, AppInfo info, AppInfoManager.DeleteCallback deleteCallback) {
        if (info == null) {
            return;
        }
        removeApp(info);
        AppInfoDao.getInstance().removeApp(AppContext.getApplication(), info);
    }

    public void addAllAt(int index, List<AppInfo> list, AppInfoManager.InsertCallback insertCallback) {
        if (list == null) {
            return;
        }
        insertAllAt(index, list);
        AppInfoDao.getInstance().upsertAll(list);
    }

    /**
     * Copies each entry's position from its package's index in AppPositionHolder, leaving it
     * unchanged when the package is absent there. Only the position field changes, not the list
     * order, so positions may then differ from indexes.
     */
    public void syncPositions() {
        AppPositionHolder positionHolder = AppPositionHolder.getInstance();
        for (AppInfo info : this) {
            int pos = info.getPosition();
            int tgtIndex = positionHolder.indexOfPackage(info.getPackage_name());
            if (pos == tgtIndex || tgtIndex == -1) {
                continue;
            }
            info.setPosition(tgtIndex);
        }
    }

    /**
     * Shifts positions down by one from the entry's own position, clamped into 0..size()-1, before
     * removing it, so the remaining later entries match their new indexes.
     */
    public boolean removeApp(AppInfo info) {
        if (info == null || !contains(info)) {
            return false;
        }
        int pos = info.getPosition();
        int start;
        if (pos < 0) {
            start = 0;
        } else {
            start = Math.min(pos, size() - 1);
        }
        updatePositions(start, false);
        return super.remove(info);
    }

    @Override
    public boolean add(AppInfo item) {
        return addApp(item);
    }
}
