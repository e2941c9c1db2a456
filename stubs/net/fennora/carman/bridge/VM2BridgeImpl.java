// Stand-in for the carbox, the engine app that runs the second twin space's phone apps for the car (VM2Bridge
// loads VM2BridgeImpl by name); the apps in it are CarboxBridgeImpl's.
package net.fennora.carman.bridge;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.fennora.carman.common.base.AppContext;

/**
 * The engine is a host, not rebuilt. The phone supports it. It counts as installed once the install page
 * has handed it over (installCarboxApp): its package is then added, which the phone's package listeners
 * hear as the install page waits for, and it is connected (booted) at once, which it tells the registered
 * switch-status callbacks and connect listeners. It runs no process of its own here.
 */
public class VM2BridgeImpl implements VM2BridgeInterface {
    private final List<VM2Bridge.VmSwitchStatusCallback> callbacks = new CopyOnWriteArrayList<>();
    private final List<VM2Bridge.CarboxConnectListener> connectListeners = new CopyOnWriteArrayList<>();
    private volatile boolean installed;

    @Override
    public boolean supportVM() {
        return true;
    }

    @Override
    public void checkDeviceLevel(String reason) {
    }

    @Override
    public void registerVmSwitchStatusCallback(VM2Bridge.VmSwitchStatusCallback callback) {
        callbacks.add(callback);
    }

    @Override
    public void unregisterVmSwitchStatusCallback(VM2Bridge.VmSwitchStatusCallback callback) {
        callbacks.remove(callback);
    }

    @Override
    public void registerCarboxConnectListener(VM2Bridge.CarboxConnectListener listener) {
        connectListeners.add(listener);
    }

    @Override
    public boolean isVM2ClientAppProcess(String processName) {
        return false;
    }

    @Override
    public boolean isCarboxAppInstalled(Context context) {
        return installed;
    }

    @Override
    public boolean isCarboxAppHasUpdate() {
        return false;
    }

    @Override
    public boolean isCarboxAppConnected() {
        return installed;
    }

    @Override
    public void installCarboxApp() {
        installed = true;
        AppContext.getApplication().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.mideto.carbox")));
        for (VM2Bridge.VmSwitchStatusCallback callback : callbacks) {
            callback.refreshSupportVmSwitch();
        }
        for (VM2Bridge.CarboxConnectListener listener : connectListeners) {
            listener.connected();
        }
    }

    @Override
    public boolean isInstallApp(String packageName) {
        return CarboxBridge.getImpl().isInstallApp(packageName);
    }

    @Override
    public List<PackageInfo> getInstalledPackageList() {
        return CarboxBridge.getImpl().getInstalledPackageList();
    }

    @Override
    public VM2Bridge.InstallRet installApp(String packageName) {
        return CarboxBridge.getImpl().installApp(packageName);
    }

    @Override
    public void uninstallApp(String packageName) {
        CarboxBridge.getImpl().uninstallApp(packageName);
    }

    @Override
    public void killApp(String packageName) {
        CarboxBridge.getImpl().killApp(packageName);
    }

    @Override
    public void hideInSurface() {
        CarboxBridge.getImpl().hideInSurface();
    }

    @Override
    public void shutdownAll(Application application) {
        CarboxBridge.getImpl().shutdownAll(application);
    }
}
