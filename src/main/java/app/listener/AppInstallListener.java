package app.listener;

import net.fennora.carman.thirdapp.entity.AppInfo;

/**
 * Told when an app is installed on or removed from the phone. Listeners are told in the order
 * that getInstallActionOrder gives (lowest first).
 */
public interface AppInstallListener {
    int getInstallActionOrder();

    void onPackageAdd(AppInfo appInfo);

    void onPackageRemove(AppInfo appInfo);
}
