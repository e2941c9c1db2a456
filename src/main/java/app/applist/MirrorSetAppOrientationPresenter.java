/*
 * Hands an AppPackageCallback view the apps stored in a Bundle under addedApp and saves the
 * orientations set on them through AppLandscapeManager. Like the management presenter, it
 * registers with InstallAppBroadcastReceiver and AppInfoManager when built, so unregisterListeners
 * must be called to undo both registrations. Package add and remove events go straight to the
 * view, while list action callbacks are ignored.
 */
package app.applist;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import app.listener.AppActionListener;
import app.listener.AppInstallListener;

import app.mirror.appmanager.AppListCallback;
import app.mirror.appmanager.AppPackageCallback;
import net.fennora.carman.thirdapp.entity.AppInfo;
import net.fennora.carman.thirdapp.receiver.InstallAppBroadcastReceiver;
import net.fennora.carman.utils.L;

public class MirrorSetAppOrientationPresenter implements AppInstallListener, AppActionListener {
    final private static String TAG = "MirrorSetAppOrientationPresenter";
    private AppPackageCallback view;
    private Context context;

    public MirrorSetAppOrientationPresenter(AppPackageCallback view, Context context) {
        this.view = view;
        this.context = context;
        InstallAppBroadcastReceiver.registerListener(this);
        AppInfoManager.getInstance().addListener(this);
    }

    public void handleAddedApps(Bundle bundle) {
        List<AppListCallback.SelectableAppItem> packageList = new ArrayList<>();

        List<AppInfo> temp = bundle.getParcelableArrayList("addedApp");
        // A missing list leaves the view untouched. A present list is reported even when filtering
        // out null and blank entries leaves it empty.
        if (temp != null) {
            for (AppInfo appInfo : temp) {
                if (appInfo != null && !"blank".equals(appInfo.getPackage_name())) {
                    packageList.add(new AppListCallback.SelectableAppItem(appInfo));
                }
            }
            if (view != null) {
                view.onAppListChanged(packageList);
            }
        }
    }

    public void unregisterListeners() {
        InstallAppBroadcastReceiver.unregisterListener(this);
        AppInfoManager.getInstance().removeListener(this);
    }

    public void applyOrientations(List changedList) {
        int changeSize = changedList.size();
        L.d(TAG, "update() changedList.size: " + changeSize);
        // Each app's own orientation value is written back through setLandscapeInternal with false
        // as the last argument; an empty list does nothing.
        if (changeSize > 0) {
            for (Object appInfo : changedList) {
                AppLandscapeManager.getInstance().setLandscapeInternal((AppInfo) appInfo, ((AppInfo) appInfo).getIs_landscape_srceen(), false);
            }
        }
    }

    @Override
    public int getInstallActionOrder() {
        return 2;
    }

    /**
     * Ignored, since this presenter acts only on package add and remove.
     */
    @Override
    public void onDeleteAction(int position, String packageName) {

    }

    @Override
    public void onDeleteAction(int position, List list) {

    }

    @Override
    public void onInsertAction(int position, String packageName) {

    }

    @Override
    public void onInsertAction(int position, List list) {

    }

    @Override
    public void onMoveAction(int fromPosition, int toPosition) {

    }

    @Override
    public void onPackageAdd(AppInfo appInfo) {
        if (view != null) {
            view.onPackageAdd(appInfo);
        }
    }

    @Override
    public void onPackageRemove(AppInfo appInfo) {
        if (view != null) {
            view.onPackageRemove(appInfo);
        }
    }

}
