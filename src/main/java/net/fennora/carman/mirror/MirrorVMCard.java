package net.fennora.carman.mirror;

import net.fennora.carman.ActivityStackManager;
import net.fennora.carman.AppStackChecker;

/** The first twin space's card on the car home: what its launcher calls. */
public class MirrorVMCard {

    /**
     * The twin space runs only while the app stays open on the phone: opened while the app is in the
     * phone's background, the car shows the keep-the-app-open notice (VmBackgroundDialog, or a toast).
     */
    public static void showVmBackGroundLayer() {
        if (!ActivityStackManager.getInstance().isAppStarted()) {
            AppStackChecker.getInstance().showKeepAppOpenNotice();
        }
    }
}
