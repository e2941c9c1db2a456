package app.palace;

import net.fennora.carman.bridge.VMBridge;
import net.fennora.carman.mirror.vm.VmAppManager;
import net.fennora.carman.mirror.vm.VmFlowManager;

/**
 * Which twin space apps the driving cover hides while driving mode is on: the video and game apps
 * of the VM's white list (their category flags 2 and 32, as WhiteAppListHelper sets them).
 * lastChannel is the twin space app that the car showed last.
 */
public class DrivingHelper {
    private static final DrivingHelper instance = new DrivingHelper();
    public static volatile String lastChannel;

    public static DrivingHelper getInstance() {
        return instance;
    }

    /** The app on top of the VM is the one that the car shows. */
    public void refreshLocalChannel() {
        lastChannel = VmFlowManager.getInstance().getTopPackageName();
    }

    public boolean isRestrictedApp(String packageName) {
        VMBridge.InstallAppInfo appInfo = packageName == null ? null : VmAppManager.getInstance().findWhiteApp(packageName);
        return appInfo != null && (appInfo.type & (2 | 32)) != 0;
    }

    public boolean isShowTwinSpaceDriving(String packageName) {
        return isRestrictedApp(packageName);
    }
}
