/*
 * Home-grid tile for one whitelisted vm2 app whose icon carries an extra badge. It reads the app
 * bean from the PalaceGrid payload, loads the icon through the cache listener, and opens the app
 * through HomeLayer when the icon is clicked. Unlike PalaceGridItemVM2App, opening checks only
 * that the package is installed; no driving-mode check is made here.
 */
package net.fennora.carman.mirror;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import net.fennora.carman.ThreadUtils;
import net.fennora.carman.common.base.mirror.ToastUtil;
import net.fennora.carman.common.httpapi.response.WhiteAndBlackAppListResponse;
import net.fennora.carman.mirror.vm.VM2AppApi;
import net.fennora.carman.theme.dark.R;
import net.fennora.carman.utils.AppIconCacheContainer;
import net.fennora.carman.utils.AppIconLoadListener;
import net.fennora.carman.utils.L;
import net.fennora.custom.home.palace_grid.ItemState;
import net.fennora.custom.home.palace_grid.PalaceGrid;

import app.layer.HomeLayer;

public class PalaceGridItemVM2LauncherApp extends PalaceGridThemeItem {

    private static final String TAG = "PalaceGridItemVM2LauncherApp";
    public static final String KEY_TWIN_SPACE = "-vm2";

    /**
     * 白名单应用列表的应用item信息，一个应用item的详细信息
     */
    @Nullable
    protected WhiteAndBlackAppListResponse.AppListBean appInfo;

    public PalaceGridItemVM2LauncherApp(@NonNull Context context, @NonNull PalaceGrid item) {
        super(context, item);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // A null payload leaves appInfo null, which skips the icon load and makes openApp return
        // at once.
        appInfo = (WhiteAndBlackAppListResponse.AppListBean) palaceGrid.getObject();
        L.d(TAG, "appInfo:" + appInfo);
        setAppIcon();
        setIconEnable(true);
    }

    private void setAppIcon() {
        if(appInfo != null) {
            AppIconCacheContainer.getInstance().getLocalAppIconWithBitmap(getContext(), appInfo.getPackageName(), new AppIconLoadListener() {
                @Override
                public void onAppIconLoad(Bitmap bitmap) {
                    setIcon(bitmap);
                    // The badge is set in the same callback as the icon, so it appears only after
                    // the bitmap arrives.
                    setSubscript(R.drawable.theme_ivi_home_ic_virhome_subscript);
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
        // A package that is not installed only shows the install-on-phone toast and is not opened.
        if (!isInstall) {
            ToastUtil.showToastRes(net.fennora.carman.common.R.string.install_app_on_phone);
            return;
        }
        HomeLayer.openVM2App(packageName);
    }
}
