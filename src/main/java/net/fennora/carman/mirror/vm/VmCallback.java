/*
 * Reacts to VM lifecycle messages for the shared VmAppManager, reading and resetting its launch,
 * front-app and queue state. An app resume drives the launch handshake, the kill policy and the
 * usage upload. Boot completion rebuilds the app lists and starts imports, and shutdown clears
 * launch state and tells install callbacks the queue was removed.
 */
package net.fennora.carman.mirror.vm;

import android.os.Message;
import android.text.TextUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.fennora.carman.ThreadUtils;
import net.fennora.carman.bridge.VMBridge;
import net.fennora.carman.common.base.AppContext;
import net.fennora.carman.utils.L;
import net.fennora.carman.utils.SpUtil;

class VmCallback extends VMBridge.VmMessageCallback {
    VmCallback(VmAppManager manager) {
        this.manager = manager;
    }

    final VmAppManager manager;

    @Override
    public String TAG() {
        return "VmMirrorAppHelper";
    }

    @Override
    public void onAppResume(String packageName) {
        super.onAppResume(packageName);
        // A non-launcher app in front marks that a user app has been shown, which launchLauncher
        // needs before it sends HOME.
        if (!VMBridge.getImpl().isLauncherForeground()) {
            manager.setShowedVmUserApp(true);
        } else {
            // 2: 回到桌面消息, 1: 启动应用消息
            manager.appStartHandler.removeMessages(2);
            // When launchAppInner went home first, the launcher's resume is the signal to start
            // the pending app at once instead of waiting for the three-second delayed start.
            if (manager.waitingLauncherOnResume.get()) {
                manager.setWaitingLauncherOnResume(false, "onAppResume");
                manager.appStartHandler.removeMessages(1);
                Message message = new Message();
                message.what = 1;
                message.obj = manager.toStartAppPkg;
                manager.appStartHandler.sendMessage(message);
            }
        }
        List runningApps = manager.getRunningApps();
        // Front tracking moves only when the package changes and is either running or the
        // launcher, so a repeated resume of the same app does not run the kill policy again or
        // upload another record.
        if (!TextUtils.equals(manager.currentFrontAppPkg, packageName) && (runningApps.contains(packageName) || TextUtils.equals(packageName, "com.android.launcher3"))) {
            manager.lastFrontAppPkg = manager.currentFrontAppPkg;
            manager.currentFrontAppPkg = packageName;
            L.d(TAG(), "onAppResume: mLastFrontAppPkg=" + manager.lastFrontAppPkg + " ,mCurrentFrontAppPkg=" + manager.currentFrontAppPkg);
            manager.killAppPolicy(packageName, "onAppResume");
            if (!TextUtils.equals(packageName, "com.android.launcher3")) {
                manager.uploadVmAppRecord(packageName);
            }
        }
    }

    @Override
    public void onBootCompleted() {
        super.onBootCompleted();
        manager.setShowedVmUserApp(false);
        manager.topClickTimes.clear();
        ThreadUtils.getInstance().executeNow(new Runnable() {
            @Override
            public void run() {
                manager.calculateImportAppList();
                // The rebuilt list replaces vmAppList as a whole, and callbacks get onQueueCleared
                // with a copy of it.
                manager.vmAppList = new CopyOnWriteArrayList(manager.calculateVmAppList("onBootCompleted"));
                VmAppManager.notifyListeners(manager.installCallbacks, new VmAppManager.ListenerAction() {
                    @Override
                    public void accept(Object listener) {
                        ((InstallCallback) listener).onQueueCleared(manager.getVmAppListCopy());
                    }
                });

                boolean hasInstallTask = false;
                boolean needAutoUpdate = manager.needAutoImportAppFromHost();
                L.d("VmMirrorAppHelper", "onBootCompleted() needAutoImportAppFromHost=" + needAutoUpdate);
                // Auto-update queues each app in state 0 or 4, 4 being what calculateVmAppList
                // sets when the listed versionCode is above the VM's. Both queue heads are then
                // nudged.
                if (needAutoUpdate) {
                    for (VMBridge.InstallAppInfo installAppInfo : (List<VMBridge.InstallAppInfo>) manager.getVmAppListCopy()) {
                        // 未安装或需要更新的应用
                        if (installAppInfo.vmInstallState == 0
                                || installAppInfo.vmInstallState == 4) {
                            L.d(TAG(), "onBootCompleted: auto import or update: " + installAppInfo);
                            hasInstallTask = true;
                            manager.installApk(installAppInfo.packageName);
                        }
                    }
                    L.d(TAG(), "onBootCompleted: hasInstallTask: " + hasInstallTask);
                    if (!hasInstallTask) {
                        manager.installNextApk();
                    }
                    manager.unInstallNextApk();
                } else {
                    L.d("VmMirrorAppHelper", "onBootCompleted() mHasImportDefaultApp:" + manager.hasImportDefaultApp);
                    // First-run import: the flag is saved before anything is queued, so this runs
                    // once even if installs fail. At most five white-list apps that are also on
                    // the phone are queued, in white-list order; with eight matches only the first
                    // five go.
                    if (!manager.hasImportDefaultApp) {
                        int cnt = 0;
                        manager.hasImportDefaultApp = true;
                        manager.pendingDefaultImport = true;
                        SpUtil.put(AppContext.getApplication(), "sp_has_import_default_app", manager.hasImportDefaultApp);
                        L.d_tolong("VmMirrorAppHelper", "mHasImportDefaultApp mWhiteAppList size:" + manager.whiteAppList.size() + "\n" + manager.whiteAppList);
                        for (VMBridge.InstallAppInfo installAppInfo : (CopyOnWriteArrayList<VMBridge.InstallAppInfo>) manager.whiteAppList) {
                            // 最多自动导入5个应用
                            if (manager.localInstallAppList.contains(installAppInfo) && cnt < 5) {
                                ++cnt;
                                L.d(TAG(), "first start app, auto import: " + installAppInfo);
                                manager.installApk(installAppInfo.packageName);
                            }
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onVmShutDown() {
        super.onVmShutDown();
        // Runs on the pool. It clears front-app history, click times and the launch counter and
        // drops pending launch messages, so the first launchApp after a restart has no delay.
        ThreadUtils.getInstance().executeOnPool(new Runnable() {
            @Override
            public void run() {
                manager.setShowedVmUserApp(false);
                manager.lastFrontAppPkg = "";
                manager.currentFrontAppPkg = "";
                manager.topClickTimes.clear();
                manager.launchQueueCount.set(0);
                manager.lastLaunchIsLauncher.set(false);
                manager.launchHandler.removeCallbacksAndMessages(null);
                VmAppManager.notifyListeners(manager.installCallbacks, new ListenerNotifier(VmCallback.this));
            }
        });
    }
}
