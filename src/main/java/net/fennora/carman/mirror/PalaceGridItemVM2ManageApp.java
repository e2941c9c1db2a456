/*
 * Management variant of the vm2 app tile. The top-right marker shows delete when the app is in
 * VM2AppApi's added list, install when the package is installed, and download otherwise. A click
 * toggles the app's membership in the added list and moves the tile within the holder's grid from
 * its old index to its new one. It then updates the marker, notifies AppListenerManager and posts
 * event_vm2_manage_app on EventBus. The added list object returned by VM2AppApi is modified
 * directly.
 */
package net.fennora.carman.mirror;

import android.content.Context;

import androidx.annotation.NonNull;

import java.util.List;

import net.fennora.carman.common.base.mirror.ToastUtil;
import net.fennora.carman.common.httpapi.response.WhiteAndBlackAppListResponse;
import net.fennora.carman.mirror.vm.AppListenerManager;
import net.fennora.carman.mirror.vm.VM2AppApi;
import net.fennora.carman.utils.L;
import net.fennora.custom.home.R;
import net.fennora.custom.home.palace_grid.PalaceGrid;

import org.greenrobot.eventbus.EventBus;

public class PalaceGridItemVM2ManageApp extends PalaceGridItemVM2App {

    private static final String TAG = "PalaceGridItemVM2ManageApp";

    public PalaceGridItemVM2ManageApp(@NonNull Context context, @NonNull PalaceGrid item) {
        super(context, item);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        List<WhiteAndBlackAppListResponse.AppListBean> addedList = VM2AppApi.INSTANCE.getAddedAppList();
        if (appInfo != null) {
            // contains and indexOf rely on AppListBean equality, so the same app must compare
            // equal across the lists.
            if (addedList.contains(appInfo)) {
                setTopRightResource(R.drawable.theme_ivi_third_ic_delete);
            } else if (VM2AppApi.isPackageInstalled(appInfo.getPackageName())) {
                setTopRightResource(R.drawable.theme_ivi_third_ic_install);
            } else {
                setTopRightResource(net.fennora.carman.theme.dark.R.drawable.theme_ivi_third_ic_download);
            }
        }
    }

    @Override
    protected void openApp() {
        if (appInfo == null) {
            return;
        }
        L.d(TAG, "openApp: "+appInfo.getAppName());
        String packageName = appInfo.getPackageName();
        List<WhiteAndBlackAppListResponse.AppListBean> addedList = VM2AppApi.INSTANCE.getAddedAppList();
        boolean contained = addedList.contains(appInfo);
        boolean isInstall = VM2AppApi.isPackageInstalled(packageName);
        // An app that is neither installed nor already added cannot be added. It shows the toast
        // and the download marker instead.
        if (!isInstall && !contained) {
            ToastUtil.showToastRes(net.fennora.carman.common.R.string.install_app_on_phone);
            setTopRightResource(net.fennora.carman.theme.dark.R.drawable.theme_ivi_third_ic_download);
            return;
        }
        int from, to;
        List<WhiteAndBlackAppListResponse.AppListBean> appList = VM2AppApi.INSTANCE.getAppList();
        List<WhiteAndBlackAppListResponse.AppListBean> sortedAppList = VM2AppApi.INSTANCE.getSortedAppList();
        if (contained) {
            // from is read before the removal, because removing shifts every later index down by
            // one.
            from = addedList.indexOf(appInfo);
            addedList.remove(appInfo);
            // walk forward while the following items come before this app in the original order
            int last = Math.max(appList.indexOf(appInfo), addedList.size());
            int prev = 0;
            while (true) {
                if (last >= appList.size()) {
                    last = prev;
                    break;
                }
                int next = last + 1;
                // The walk stops once the next index would run past the end of appList.
                if (next >= appList.size()) {
                    break;
                }
                WhiteAndBlackAppListResponse.AppListBean bean = sortedAppList.get(next);
                int index1 = appList.indexOf(appInfo);
                int index2 = appList.indexOf(bean);
                L.d(TAG, "index1: " + index1 + ", index2: " + index2 + "->"+ bean.getAppName());
                if (index1 < index2) {
                    break;
                }
                prev = last;
                last = next;
            }
            to = last;
            if (VM2AppApi.isPackageInstalled(appInfo.getPackageName())) {
                setTopRightResource(R.drawable.theme_ivi_third_ic_install);
            } else {
                setTopRightResource(net.fennora.carman.theme.dark.R.drawable.theme_ivi_third_ic_download);
            }
        } else {
            // Adding moves the tile from its sorted position to the end of the added block. For
            // example, with three added apps it goes to index 3 and becomes the fourth added
            // entry.
            from = sortedAppList.indexOf(appInfo);
            to = addedList.size();
            addedList.add(appInfo);
            setTopRightResource(R.drawable.theme_ivi_third_ic_delete);
        }
        L.d(TAG, "move item from: " + from + ", to: " + to);
        // The grid move happens first. Then listeners are notified with the installed flag false,
        // and the event string is posted.
        getHolder().movePalaceGrid(from, to);
        AppListenerManager.getInstance().notifyAppInstalled(appInfo.getPackageName(), false);
        EventBus.getDefault().post("event_vm2_manage_app");
    }
}
