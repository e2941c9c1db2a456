// Stand-in for the virtual machine engine that runs phone apps for the car (VMBridge loads VMBridgeImpl by name).
package net.fennora.carman.bridge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The engine is not rebuilt: no ROM boots here, so every question about the VM's state answers as
 * VMBridge's own fallbacks do (not running, nothing in front, no surface). It keeps the apps that it is
 * asked to install and reports each install and uninstall to the registered callbacks, on the main
 * thread, as VmAppManager's callbacks read them: status 1 while it works, then 2 when it is done.
 */
public class VMBridgeImpl implements VMBridgeInterface {
    private final Map<String, VMBridge.InstallAppInfo> installed = new LinkedHashMap<>();
    private final List<VMBridge.AppInstallCallback> callbacks = new CopyOnWriteArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());

    @Override
    public void installApk(VMBridge.InstallAppInfo appInfo) {
        String packageName = appInfo.packageName;
        main.post(() -> {
            for (VMBridge.AppInstallCallback callback : callbacks) {
                callback.onInstallAppState(packageName, 1);
            }
            synchronized (installed) {
                installed.put(packageName, new VMBridge.InstallAppInfo(appInfo));
            }
            for (VMBridge.AppInstallCallback callback : callbacks) {
                callback.onInstallAppState(packageName, 2);
            }
        });
    }

    @Override
    public void uninstallApk(String packageName) {
        main.post(() -> {
            for (VMBridge.AppInstallCallback callback : callbacks) {
                callback.onUnInstallAppState(packageName, 1);
            }
            synchronized (installed) {
                installed.remove(packageName);
            }
            for (VMBridge.AppInstallCallback callback : callbacks) {
                callback.onUnInstallAppState(packageName, 2);
            }
        });
    }

    @Override
    public List getVmInstalledAppList() {
        List<VMBridge.InstallAppInfo> list = new ArrayList<>();
        synchronized (installed) {
            for (VMBridge.InstallAppInfo info : installed.values()) {
                list.add(new VMBridge.InstallAppInfo(info));
            }
        }
        return list;
    }

    @Override
    public void registerAppInstallCallback(VMBridge.AppInstallCallback callback) {
        callbacks.add(callback);
    }

    @Override
    public void loadSupportVmSwitch(String reason) {
    }

    @Override
    public void registerVmSwitchStatusCallback(VMBridge.VmSwitchStatusCallback callback) {
    }

    @Override
    public void unregisterVmSwitchStatusCallback(VMBridge.VmSwitchStatusCallback callback) {
    }

    @Override
    public boolean isRunning() {
        return false;
    }

    @Override
    public boolean isLaunching() {
        return false;
    }

    @Override
    public boolean isRomNotInstalled() {
        return false;
    }

    @Override
    public float getVmSdkVersionCode() {
        return 0;
    }

    @Override
    public boolean isLauncherForeground() {
        return false;
    }

    @Override
    public String getForegroundPackageName() {
        return "";
    }

    @Override
    public void dispatchKeyEvent(int keyCode) {
    }

    @Override
    public void sendPageStatus(boolean visible) {
    }

    @Override
    public SurfaceView getVMSurfaceView(Context context) {
        return null;
    }

    @Override
    public void releaseSurfaceView() {
    }

    @Override
    public void writeLog(String message, boolean flush) {
    }

    @Override
    public String getInstalledAppPath(String packageName) {
        return "";
    }

    @Override
    public List getRunningAppOrderList() {
        return new ArrayList<>();
    }

    @Override
    public void launchApp(String packageName) {
    }

    @Override
    public void forceStopApp(String packageName) {
    }

    @Override
    public boolean setVmLimitWhiteList(List whiteList) {
        return false;
    }

    @Override
    public List getVmLimitWhiteList() {
        return new ArrayList<>();
    }

    @Override
    public void setUpdateMediaMetadataPackages(List<String> packages) {
    }

    @Override
    public void setProcessStatusCallback(VMBridge.VmProcessStatusCallback callback) {
    }

    @Override
    public void setRequestPermissionPageStatusCallback(VMBridge.OnRequestPermissionPageStatusCallback callback) {
    }
}
