/*
 * Controls the mirrored app environment through VM2Bridge and reports its events to registered
 * VmAppListener callbacks. APK paths given to queueInstall go into a blocking queue drained by a
 * worker thread that is created lazily. Each finished install is fanned out to the callbacks
 * through onInstallFinished. Connection changes from the bridge kill the current app and notify
 * the callbacks, and a disconnect also stops the worker. Phone-side removals uninstall the same
 * package inside the environment. A three-entry recently opened list is kept in preferences.
 */
package net.fennora.carman.mirror.vm;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;

import app.listener.AppInstallListener;
import app.common.ForegroundApp;
import app.layer.HomeLayer;
import net.fennora.carman.bridge.CarboxBridge;
import net.fennora.carman.bridge.VM2Bridge;
import net.fennora.carman.common.base.AppContext;
import net.fennora.carman.sdk_communication.PxcManager;
import net.fennora.carman.thirdapp.entity.AppInfo;
import net.fennora.carman.thirdapp.receiver.InstallAppBroadcastReceiver;
import net.fennora.carman.utils.GsonUtils;
import net.fennora.carman.utils.L;
import net.fennora.carman.utils.SpUtil;

/**
 * Eager singleton; its constructor registers the listeners, so bridge and broadcast events are
 * wired up on first access to INSTANCE.
 */
public class VM2RomPresenter implements Vm2AppInstallThread.InstallListener {

    private static final String TAG = "VM2RomPresenter";
    public static final VM2RomPresenter INSTANCE = new VM2RomPresenter();

    /**
     * Unbounded and shared across workers: paths still queued when a worker quits stay here for
     * the next worker to take.
     */
    private final LinkedBlockingQueue<String> pendingInstallQueue = new LinkedBlockingQueue<>();
    // install thread
    private Vm2AppInstallThread installWorker;

    @Override
    public void onInstallFinished(String packageName, boolean installResult) {
        // The copy-on-write list lets callbacks register or unregister while this loop runs
        // without a ConcurrentModificationException; the loop sees a snapshot.
        for (VmAppListener callback : statusCallbacks) {
            callback.onAppInstalled(packageName, installResult);
        }
    }

    /**
     * Empty paths are ignored. The first non-empty path starts a worker, and the next one after a
     * disconnect starts a new worker.
     */
    public void queueInstall(String path) {
        if (!TextUtils.isEmpty(path)) {
            if (installWorker == null) {
                installWorker = new Vm2AppInstallThread(pendingInstallQueue, this);
                installWorker.start();
            }
            try {
                // put on an unbounded queue does not wait for space; if the thread is interrupted
                // the path is only logged and is not queued.
                pendingInstallQueue.put(path);
            } catch (InterruptedException e) {
                L.e(TAG, e);
            }
        }
    }

    /**
     * Callbacks may be added and removed from other threads while events iterate over them.
     */
    private final List<VmAppListener> statusCallbacks = new CopyOnWriteArrayList<>();
    /**
     * Most recent first, at most three package names, mirrored to preferences on each change.
     */
    private final List<String> recentAppList = new ArrayList<>();

    private final AppInstallListener packageListener = new AppInstallListener() {
        @Override
        public int getInstallActionOrder() {
            return 2;
        }

        @Override
        public void onPackageAdd(AppInfo appInfo) {
        }

        @Override
        public void onPackageRemove(AppInfo appInfo) {
            // Only packages that the bridge reports as installed in the environment are
            // uninstalled there; a null package name or a null installed list does nothing.
            L.d(TAG, "onPackageRemove()" + " appInfo:" + appInfo);
            List<PackageInfo> installedPackageList = VM2Bridge.getImpl().getInstalledPackageList();
            if (installedPackageList != null) {
                for (PackageInfo packageInfo : installedPackageList) {
                    if (appInfo.getPackage_name() != null && packageInfo.packageName.equals(appInfo.getPackage_name())) {
                        L.d(TAG, "onPackageRemove()" + " uninstallApp():" + appInfo);
                        VM2Bridge.getImpl().uninstallApp(appInfo.getPackage_name());
                        return;
                    }
                }
            }
        }
    };
    /**
     * On connect, callbacks get onFinished after the kill; on disconnect, they get onQueueEmpty
     * and the install worker is stopped.
     */
    private final VM2Bridge.CarboxConnectListener connectListener = new VM2Bridge.CarboxConnectListener() {
        @Override
        public void connected() {
            // Both connecting and disconnecting first call killApp with no package name.
            killApp(null);
            for (VmAppListener callback : statusCallbacks) {
                callback.onFinished();
            }
        }

        @Override
        public void disconnected() {
            killApp(null);
            for (VmAppListener callback : statusCallbacks) {
                callback.onQueueEmpty();
            }
            // Clearing the field makes the next queueInstall start a fresh worker on the same
            // queue.
            if (installWorker != null) {
                installWorker.quit();
                installWorker = null;
            }
        }
    };

    private final VM2Bridge.ActionCallback actionCallback = new VM2Bridge.ActionCallback() {

        @Override
        public void onAppLifecycleChanged(String lifecycleStatus, String packageName, String activityClassName) {
            L.d(TAG, "onAppLifecycleChanged: lifecycle=" + lifecycleStatus + " packageName=" + packageName + " activityClassName=" + activityClassName);
        }

        @Override
        public void quitPxsjPage() {
            L.d(TAG, "quitPxsjPage: ");
        }

        @Override
        public void requestCallerAppBackToForeground() {
            L.d(TAG, "requestCallerAppBackToForeground:");
            // The engine asks for this app to return to the front, and the request is passed on to
            // ForegroundApp.
            ForegroundApp.bringAppToFrontNew("requestCallerAppBackToForeground");
        }

        @Override
        public boolean supportCarInput() {
            // Car input is reported as supported only when the car config has a wheel key mapping.
            PxcManager pxcManager = PxcManager.getInstance(AppContext.getApplication());
            boolean haveWheelKeyMappingConfig = pxcManager.getCarConfig().haveWheelKeyMappingConfig();
            L.d(TAG, "supportCarInput: " + haveWheelKeyMappingConfig);
            return haveWheelKeyMappingConfig;
        }
    };

    private final VM2Bridge.VmSwitchStatusCallback switchStatusCallback = new VM2Bridge.VmSwitchStatusCallback() {

        @Override
        public void refreshSupportVmSwitch() {
        }
    };

    private VM2RomPresenter() {
        // Restores the recent list saved by saveRecentApp before any listener can fire.
        String mRecentListSp = SpUtil.getString(AppContext.getApplication(), "shared_vm2_app_recent_list", null);
        if (!TextUtils.isEmpty(mRecentListSp)) {
            recentAppList.addAll(GsonUtils.fromJson(mRecentListSp, new TypeToken<List<String>>() {
            }.getType()));
        }
        // The phone's app removals and the carbox engine's requests and connection changes reach
        // this presenter (as VmAppManager hands its listeners on in its constructor).
        InstallAppBroadcastReceiver.registerListener(packageListener);
        CarboxBridge.getImpl().setActionCallback(actionCallback);
        VM2Bridge.getImpl().registerCarboxConnectListener(connectListener);
    }

    /**
     * 判断app是否安装
     *
     * @param packageName 包名
     */
    public boolean isAppInstalled(String packageName) {
        // Empty names return false without querying the bridge.
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        return VM2Bridge.getImpl().isInstallApp(packageName);
    }

    /**
     * 判断rom是否完成启动
     *
     * @return true:启动完成,false:没有启动完成
     */
    public boolean isBootCompleted() {
        // Boot completion is taken to be the bridge's connection state, not a separate boot
        // signal.
        boolean isBootCompleted = VM2Bridge.getImpl().isCarboxAppConnected();
        L.d(TAG, "isBootCompleted: " + isBootCompleted);
        return isBootCompleted;
    }

    /**
     * 判断Rom是否有更新
     *
     * @return true:有更新,false:无更新
     */
    public boolean isRomHasUpdate() {
        boolean isHasUpdate = VM2Bridge.getImpl().isCarboxAppHasUpdate();
        L.d(TAG, "isRomHasUpdate: " + isHasUpdate);
        return isHasUpdate;
    }

    /**
     * 判断Rom是否安装
     *
     * @return true:安装,false:没有安装
     */
    public boolean isRomInstalled() {
        boolean isInstalled = VM2Bridge.getImpl().isCarboxAppInstalled(AppContext.getApplication());
        L.d(TAG, "isRomInstalled: " + isInstalled);
        return isInstalled;
    }


    /**
     * 关闭app
     *
     * @param packageName 包名
     */
    public void killApp(String packageName) {
        L.ps(TAG, "killApp: " + packageName);
        // The home layer is told and the surface hidden before the kill request goes to the
        // bridge.
        HomeLayer.onKillVmApp();
        VM2Bridge.getImpl().hideInSurface();
        VM2Bridge.getImpl().killApp(packageName);
    }

    /**
     * 注册Vm2状态回调
     *
     * @param callback 注册的回调
     */
    public void registerStatusCallback(VmAppListener callback) {
        // Duplicate registrations, judged by equals, are ignored, so each listener is called once
        // per event.
        if (statusCallbacks.contains(callback)) {
            L.w(TAG, "registerVM2StatusCallback: return: " + callback);
            return;
        }
        statusCallbacks.add(callback);
        L.d(TAG, "registerVM2StatusCallback: add: " + callback);
    }

    public void saveRecentApp(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        // Works on a copy, so clearing recentAppList below does not empty the data being rebuilt.
        List<String> packages = new ArrayList<>(recentAppList);
        if (packages.contains(packageName)) {
            // Reopening the app already at the front changes nothing and skips the preference
            // write.
            if (TextUtils.equals(packages.get(0), packageName)) {
                L.d(TAG, "click last opened app: " + packageName);
                return;
            }
            packages.remove(packageName);
        }
        // Moves the package to the front. Example: with [a, b, c], saving c gives [c, a, b];
        // saving d gives [d, a, b, c], cut to [d, a, b].
        packages.add(0, packageName);
        recentAppList.clear();
        // 最多存3
        int size = Math.min(packages.size(), 3);
        packages = packages.subList(0, size);
        recentAppList.addAll(packages);
        String json = GsonUtils.toJson(recentAppList);
        SpUtil.put(AppContext.getApplication(), "shared_vm2_app_recent_list", json);
        L.d(TAG, "saveOpenApp: " + packageName + " , jsonStr= " + json);
    }

    /**
     * 关闭所有的app
     */
    public void shutdownAll(Application application) {
        L.ps(TAG, "shutdownAll: ");
        VM2Bridge.getImpl().shutdownAll(application);
    }

    /**
     * 卸载app
     *
     * @param packageName 包名
     */
    public void uninstallApp(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return;
        }

        // The app is killed before it is uninstalled, so the surface is hidden first.
        killApp(packageName);
        VM2Bridge.getImpl().uninstallApp(packageName);
    }

    /**
     * 解注册Vm2回调
     *
     * @param callback 注册的回调
     */
    public void unregisterStatusCallback(VmAppListener callback) {
        // Removing a callback that was never registered does nothing.
        statusCallbacks.remove(callback);
        L.d(TAG, "unregisterVM2StatusCallback: remove: " + callback);
    }
}
