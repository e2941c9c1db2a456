/*
 * Feeds the app list view from AppInfoManager. It asks the manager to build its local list first
 * when the manager holds one entry or none, and otherwise shows the current copy at once.
 */
package app.applist;

import android.content.Context;

import java.util.List;

import appcontract.AppListView;

public class AppListPresenter implements AppInfoManager.LocalListCallback {
    private Context context;
    private AppListView view;

    public AppListPresenter(Context context, AppListView view) {
        this.view = view;
        this.context = context;
    }

    public void checkAppCount() {
        int appCount = AppInfoManager.getInstance().copyAppInfos().size();
        if (appCount <= 1) {
            AppInfoManager.getInstance().initLocalList(this);
        } else {
            onLocalListLoaded();
        }
    }

    @Override
    public void onLocalListLoaded() {
        // Takes a fresh copy on each call; nothing is shown when no view is attached.
        List list = AppInfoManager.getInstance().copyAppInfos();
        if (view != null) {
            view.showAppList(list);
        }
    }
}
