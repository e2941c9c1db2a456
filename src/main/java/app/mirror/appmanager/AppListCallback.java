/*
 * Callbacks for a loaded app list and for single package changes, plus the per-app item state that
 * the manager grid edits.
 */
package app.mirror.appmanager;

import java.util.List;

import net.fennora.carman.thirdapp.entity.AppInfo;

public interface AppListCallback {
    void onAppListLoaded(List appList);

    void onPackageAdd(AppInfo appInfo);

    void onPackageRemove(AppInfo appInfo);

    class SelectableAppItem {
        /**
         * checked is the state the app had when it was listed, and selected is the user's choice.
         * A null selected means untouched, and AppManagerNewLayer then falls back to checked.
         */
        public boolean checked;
        public Boolean selected;
        public AppInfo appInfo;
        public Integer position;
        public int viewType;
        public int orientation;
        public boolean locked = false;

        /**
         * Leaves locked true and selected false; orientation is copied from the app info.
         */
        public SelectableAppItem(AppInfo appInfo) {
            this.viewType = 1;
            this.locked = false;
            this.appInfo = appInfo;
            this.orientation = appInfo.getIs_landscape_srceen();
            selected = false;
            locked = true;
        }

        /**
         * Cell without an app: appInfo stays null and orientation stays 0.
         */
        public SelectableAppItem(int viewType) {
            this.locked = false;
            this.viewType = viewType;
            selected = false;
        }

        /**
         * selected stays null here, so the item counts by its checked value until selected is set.
         */
        public SelectableAppItem(AppInfo appInfo, boolean checked, Integer position) {
            this.viewType = 1;
            this.locked = false;
            this.appInfo = appInfo;
            this.checked = checked;
            this.position = position;
            this.orientation = appInfo.getIs_landscape_srceen();
        }
    }

}
