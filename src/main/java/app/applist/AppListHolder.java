/*
 * Keeps one shared list of AppInfo entries, each with a visibility flag and an orientation, built
 * on PersistedIntVector. The list is filled from a SafeAppActionWrapper, and reloading, sorting
 * and launcher queries do nothing until setAppService supplies one. Show, hide and install events
 * either add an entry or flip the visible flag on the matching entry found with indexOf. Most of
 * these changes end with a re-sort done by the service. A fixed set of package names is refused on
 * install, and the default orientation is stamped onto shown apps, forwarded to the service and
 * stored.
 */
package app.applist;

import java.util.ArrayList;
import java.util.List;

import net.fennora.carman.common.base.AppContext;
import net.fennora.carman.common.base.PersistedIntVector;
import app.launcher.AppUtils;
import net.fennora.carman.thirdapp.entity.AppInfo;
import net.fennora.carman.utils.L;
import net.fennora.carman.utils.SpUtil;

class AppListHolder extends PersistedIntVector<AppInfo> {
    /**
     * Package names that onAppInstalled refuses to add, matched by exact string equality through
     * contains.
     */
    private static final List protectedPackages = new ArrayList();
    /**
     * Created lazily by getInstance, whose creation step runs under the class lock.
     */
    private static volatile AppListHolder instance;
    private SafeAppActionWrapper appService;
    /**
     * Serves both as the log tag and, through getPrefKey, as the preference key.
     */
    private String tag = "LocalListAppHolder";
    /**
     * Starts at 1 and is stamped onto apps passed to showApp and showApps until
     * setDefaultOrientation changes it.
     */
    private int defaultOrientation = 1;

    static {
        protectedPackages.add("net.fennora.carman");
        protectedPackages.add("com.baidu.carlife");
        protectedPackages.add("net.fennora.carman.neutral");
        protectedPackages.add("net.fennora.carman.hzsc");
        protectedPackages.add("com.huawei.vassistant");
        protectedPackages.add("com.kugou.android");
        protectedPackages.add("net.fennora.motofun.wws");
        protectedPackages.add("net.fennora.easyride.wws");
        protectedPackages.add("net.fennora.carman.wws");
    }

    private AppListHolder() {
    }

    public static synchronized AppListHolder getInstance() {
        if (instance == null) {
            instance = new AppListHolder();
        }
        return instance;
    }

    /**
     * Does nothing until setAppService has been called; the service does the ordering and receives
     * this list itself.
     */
    private void sortApps() {
        if (appService != null) {
            appService.sortList(this);
        }
    }

    @Override
    public String getPrefKey() {
        return tag;
    }

    @Override
    public int getCurrentValue() {
        return 0;
    }

    @Override
    public void onValueChanged(int position, int value) {

    }

    public void removeUninstalledApps() {
        L.p(tag, toString());
        // Walks from the end so that removing an entry does not shift the indexes still to be
        // visited. A null entry, or one whose package is no longer launchable, is dropped.
        for (int i = size() - 1; i >= 0; --i) {
            final AppInfo appInfo = this.get(i);
            L.p(tag, "i = " + i + ",appInfo = " + appInfo);
            if (appInfo == null || !AppUtils.isLaunchable(appInfo.getPackage_name(), AppContext.getApplication())) {
                this.remove(appInfo);
            }
        }
    }

    /**
     * Returns null when no service is set, so callers must handle null.
     */
    protected synchronized List getLauncherPackages() {
        if (appService != null) {
            return appService.getAllLauncherPackage();
        }
        return null;
    }

    public void reloadApps() {
        try {
            // Clearing first means the list holds only what the service returns, and it stays
            // empty when no service is set. Any exception is logged rather than thrown, which can
            // leave the list cleared but not refilled.
            if (!isEmpty()) {
                clear();
            }
            if (appService != null) {
                addAll(appService.getInstalledApps());
            }
            L.d(tag, "all apps = " + this.toString());
        } catch (Exception e) {
            L.e(tag, e);
        }
    }

    public synchronized void showApp(AppInfo appInfo) {
        if (appInfo != null) {
            // The orientation is set on the passed object. If an equal entry already exists, only
            // that stored entry's visibility changes, and its own orientation stays as it was.
            appInfo.setIs_landscape_srceen(defaultOrientation);
            final int index = indexOf(appInfo);
            if (index == -1) {
                appInfo.setVisible(true);
                add(appInfo);
            } else {
                get(index).setVisible(true);
            }
            sortApps();
        }
    }

    /**
     * Works like showApp for each non-null element but sorts once at the end instead of once per
     * item; a null list is ignored.
     */
    public synchronized void showApps(List appInfos) {
        if (appInfos == null) {
            return;
        }

        for (final Object appInfo : appInfos) {
            if (appInfo != null) {
                ((AppInfo) appInfo).setIs_landscape_srceen(defaultOrientation);
                final int index = indexOf(appInfo);
                if (index == -1) {
                    ((AppInfo) appInfo).setVisible(true);
                    add((AppInfo) appInfo);
                } else {
                    get(index).setVisible(true);
                }
            }
        }
        sortApps();
    }

    public synchronized void hideApp(AppInfo appInfo) {
        // An unknown app is added in hidden state and the list is re-sorted, while a known app
        // only has its flag cleared, with no re-sort.
        final int index = indexOf(appInfo);
        if (index == -1) {
            appInfo.setVisible(false);
            add(appInfo);
            sortApps();
        } else {
            get(index).setVisible(false);
        }
    }

    public synchronized void hideApps(List appInfos) {
        for (final Object appInfo : appInfos) {
            final int index = indexOf(appInfo);
            if (index == -1) {
                ((AppInfo) appInfo).setVisible(false);
                add((AppInfo) appInfo);
            } else {
                get(index).setVisible(false);
            }
        }
        sortApps();
    }

    public synchronized void onAppInstalled(AppInfo appInfo) {
        if (appInfo != null) {
            final String pkgName = appInfo.getPackage_name();
            if (protectedPackages.contains(pkgName)) {
                L.e(tag, "skip onInstall = " + appInfo);
                return;
            }
            // A new entry is visible only when its type is 1, but an entry already present is made
            // visible whatever its type.
            appInfo.setVisible(1 == appInfo.getType());
            final int index = indexOf(appInfo);
            if (index == -1) {
                this.add(appInfo);
                sortApps();
            } else {
                get(index).setVisible(true);
            }
        }
    }

    public void setDefaultOrientation(int defaultOrientation) {
        this.defaultOrientation = defaultOrientation;
        if (null != appService) {
            appService.setDefaultOrientation(defaultOrientation);
        }
        // Also stored through SpUtil under default_orientation, after the field and the service
        // have been updated.
        SpUtil.put(AppContext.getApplication(), "default_orientation", defaultOrientation);
    }

    /**
     * 将该APP设置为不可见
     */
    public synchronized void hideIfPresent(AppInfo appInfo) {
        if (null != appInfo) {
            int index = indexOf(appInfo);
            // Unlike hideApp, an app not already in the list is left out rather than added, and no
            // re-sort happens.
            if (index != -1) {
                get(index).setVisible(false);
            }
        }
    }

    public void setAppService(SafeAppActionWrapper appService) {
        this.appService = appService;
    }
}
