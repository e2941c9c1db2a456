package net.fennora.carman.mirror;

import android.content.Context;

import androidx.annotation.NonNull;

import net.fennora.carman.mirror.vm.VmAppManager;
import net.fennora.custom.home.palace_grid.PalaceGrid;

/** A VM app on the first twin space's uninstall page: a tap uninstalls it and takes its tile away. */
public class PalaceGridItemTwinSpaceUninstallApp extends PalaceGridItemTwinSpaceApp {

    public PalaceGridItemTwinSpaceUninstallApp(@NonNull Context context, @NonNull PalaceGrid item) {
        super(context, item);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        setTopRightResource(net.fennora.custom.home.R.drawable.theme_ivi_third_ic_delete);
    }

    @Override
    protected boolean openApp() {
        VmAppManager.getInstance().unInstallApk(appInfo.packageName);
        getHolder().removePalaceGrid(palaceGrid.key);
        return true;
    }
}
