/*
 * Home-grid tile for one whitelisted vm2 app. onCreate takes the app bean from the PalaceGrid
 * payload, asks the icon cache for its bitmap, and enables the icon. A click on the icon runs
 * openApp, which checks that the package is installed and that driving rules allow it before
 * HomeLayer opens it. appInfo is filled in onCreate and is read by openApp and by the managing
 * subclass.
 */
package net.fennora.carman.mirror;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import net.fennora.carman.ThreadUtils;
import net.fennora.carman.common.R;
import net.fennora.carman.common.base.mirror.ToastUtil;
import net.fennora.carman.common.httpapi.response.WhiteAndBlackAppListResponse;
import net.fennora.carman.mirror.vm.VM2AppApi;
import net.fennora.carman.utils.AppIconCacheContainer;
import net.fennora.carman.utils.AppIconLoadListener;
import net.fennora.carman.utils.DrivingModeUtils;
import net.fennora.carman.utils.L;
import net.fennora.custom.home.palace_grid.ItemState;
import net.fennora.custom.home.palace_grid.PalaceGrid;

import app.layer.HomeLayer;

import app.palace.DrivingHelper;

public class PalaceGridItemVM2App extends PalaceGridThemeItem {

    private static final String TAG = "PalaceGridItemVM2App";
    public static final String KEY_TWIN_SPACE = "-vm2";

    /**
     * 白名单应用列表的应用item信息，一个应用item的详细信息
     */
    @Nullable
    protected WhiteAndBlackAppListResponse.AppListBean appInfo;

    public PalaceGridItemVM2App(@NonNull Context context, @NonNull PalaceGrid item) {
        super(context, item);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // If the payload is null, appInfo stays null, so no icon loads and openApp returns at
        // once.
        appInfo = (WhiteAndBlackAppListResponse.AppListBean) palaceGrid.getObject();
        L.d(TAG, "appInfo:" + appInfo);
        setAppIcon();
        setIconEnable(true);
    }

    private void setAppIcon() {
        if(appInfo != null) {
            // setIcon is called only from this listener, with whatever bitmap the cache delivers.
            AppIconCacheContainer.getInstance().getLocalAppIconWithBitmap(getContext(), appInfo.getPackageName(), new AppIconLoadListener() {
                @Override
                public void onAppIconLoad(Bitmap bitmap) {
                    setIcon(bitmap);
                }
            }, true, appInfo.getIconPath());
        }
    }

    private void setIconEnable(boolean enable) {
        // The click handler and progress state change on the main thread. true wires openApp with
        // DEFAULT state; false clears the handler and shows WAIT.
        ThreadUtils.runOnMainThread(() -> {
            if(enable) {
                setIconClickListener(() -> {
                    openApp();
                    return true;
                });
                setProgressStatus(ItemState.DEFAULT);
            } else {
                setIconClickListener(null);
                setProgressStatus(ItemState.WAIT);
            }
        });
    }

    protected void openApp() {
        if(appInfo == null) {
            return;
        }
        L.d(TAG, "openApp: "+appInfo.getAppName());
        String packageName = appInfo.getPackageName();
        boolean isInstall = VM2AppApi.isPackageInstalled(packageName);
        // When VM2AppApi reports the package missing, the user gets the install-on-phone toast and
        // nothing opens.
        if (!isInstall) {
            ToastUtil.showToastRes(R.string.install_app_on_phone);
            return;
        }
        boolean isShowDrivingCover = DrivingHelper.getInstance().isShowTwinSpaceDriving(packageName);
        boolean isDrivingMode = DrivingModeUtils.isDrivingMode();
        L.d(TAG, "isShowDrivingCover= " + isShowDrivingCover + " ,isDrivingMode=" + isDrivingMode);

        // Opening is blocked only when both hold: the car is in driving mode and DrivingHelper
        // flags this package for the twin-space driving cover.
        if(isDrivingMode && isShowDrivingCover) {
            ToastUtil.showToastRes(R.string.forbid_in_driving);
            return;
        }
        HomeLayer.openVM2App(packageName);
    }
}
