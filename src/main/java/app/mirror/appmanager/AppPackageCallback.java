/*
 * Callbacks for a changed list of selectable items and for single package additions and removals.
 */
package app.mirror.appmanager;

import java.util.List;

import net.fennora.carman.thirdapp.entity.AppInfo;

public interface AppPackageCallback {
    void onAppListChanged(List<AppListCallback.SelectableAppItem> appList);
    void onPackageAdd(AppInfo appInfo);
    void onPackageRemove(AppInfo appInfo);
}
