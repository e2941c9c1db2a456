package net.fennora.carman.mirror;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import net.fennora.carman.bridge.VMBridge;
import net.fennora.carman.mirror.vm.VmAppManager;
import net.fennora.carman.utils.AppIconCacheContainer;
import net.fennora.carman.utils.L;
import net.fennora.custom.home.palace_grid.ItemState;
import net.fennora.custom.home.palace_grid.PalaceGrid;

/**
 * The first twin space's tile of one VM app (its data is a VMBridge.InstallAppInfo): installed, a tap
 * starts it in the VM (VmAppManager.launchApp shows VirtualMachineLayer); while it downloads, the
 * tile shows the progress.
 */
public class PalaceGridItemTwinSpaceApp extends PalaceGridThemeItem {

    private static final String TAG = "PalaceGridItemTwinSpaceApp";
    private static volatile boolean romUpdateSkip;

    @Nullable
    protected VMBridge.InstallAppInfo appInfo;

    public PalaceGridItemTwinSpaceApp(@NonNull Context context, @NonNull PalaceGrid item) {
        super(context, item);
    }

    /** Whether a ROM update may be skipped for now; the launcher clears it each time it lists the apps. */
    public static void setRomUpdateSkip(boolean skip) {
        romUpdateSkip = skip;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appInfo = (VMBridge.InstallAppInfo) palaceGrid.getObject();
        L.d(TAG, "appInfo:" + appInfo + " romUpdateSkip:" + romUpdateSkip);
        if (appInfo == null) {
            return;
        }
        AppIconCacheContainer.getInstance().getLocalAppIconWithBitmap(getContext(), appInfo.packageName,
                this::setIcon, true, appInfo.iconPath);
        // 8 downloading, 9 paused (VmAppManager's download listener)
        if (appInfo.vmInstallState == 8) {
            setProgressStatus(ItemState.PROGRESS);
            setProgress(appInfo.progress);
        } else if (appInfo.vmInstallState == 9) {
            setProgressStatus(ItemState.PAUSE);
        }
        setIconClickListener(() -> clickEnable() && openApp());
    }

    /** Installed (2) or installed with an update (4): start it in the VM. */
    protected boolean openApp() {
        if (appInfo.vmInstallState != 2 && appInfo.vmInstallState != 4) {
            return false;
        }
        VmAppManager.getInstance().launchApp(appInfo.packageName);
        return true;
    }
}
