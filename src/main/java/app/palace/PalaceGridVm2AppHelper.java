/*
 * Forwards package install and removal events to a single PackageActionCallback as package names.
 * Two sources feed dispatchPackageAction: the VM listener registered with AppListenerManager
 * passes the name and install flag directly, while the install-broadcast listener reports only
 * removals. register stores the callback and attaches both listeners, and unregister detaches them
 * again.
 */
package app.palace;

import android.content.Context;

import app.listener.AppInstallListener;

import net.fennora.carman.mirror.vm.AppListenerManager;
import net.fennora.carman.thirdapp.entity.AppInfo;
import net.fennora.carman.thirdapp.receiver.InstallAppBroadcastReceiver;
import net.fennora.carman.utils.L;

public class PalaceGridVm2AppHelper {

    private static final String TAG = "PalaceGridVm2AppHelper";

    private final Context context;
    private final int type;
    private PackageActionCallback callback;

    public interface PackageActionCallback {
        void onPackageInstalled(String packageName);

        void onPackageRemoved(String packageName);
    }

    /**
     * A method reference, so VM events reach dispatchPackageAction with their own install flag
     * unchanged.
     */
    private final listener.AppInstallListener vmListener = this::dispatchPackageAction;

    private final AppInstallListener installListener = new AppInstallListener() {
        @Override
        public int getInstallActionOrder() {
            return 0;
        }

        // Broadcast additions are only logged; install notifications reach the callback only
        // through the VM listener.
        @Override
        public void onPackageAdd(AppInfo appInfo) {
            L.d(TAG, "onPackageAdd() appInfo:" + appInfo);
        }

        @Override
        public void onPackageRemove(AppInfo appInfo) {
            L.d(TAG, "onPackageRemove() appInfo:" + appInfo);
            // Passes false so that onPackageRemoved receives the removed app's package name.
            dispatchPackageAction(appInfo.getPackage_name(), false);
        }
    };

    public PalaceGridVm2AppHelper(Context context) {
        this(context, -1);
    }

    public PalaceGridVm2AppHelper(Context context, int type) {
        this.context = context;
        this.type = type;
    }

    /**
     * 分发包名变化行为
     *
     * @param packageName 应用包名
     * @param isInstall   是否应用安装事件，true 安装事件，false卸载事件
     */
    public void dispatchPackageAction(String packageName, boolean isInstall) {
        // Events arriving before register has set a callback are dropped.
        if (callback != null) {
            if (isInstall) {
                callback.onPackageInstalled(packageName);
            } else {
                callback.onPackageRemoved(packageName);
            }
        }
    }

    public void register(PackageActionCallback callback) {
        this.callback = callback;
        InstallAppBroadcastReceiver.registerListener(installListener);
        AppListenerManager.getInstance().addListener(vmListener);
    }

    public void unregister() {
        InstallAppBroadcastReceiver.unregisterListener(installListener);
        AppListenerManager.getInstance().removeListener(vmListener);
    }
}
