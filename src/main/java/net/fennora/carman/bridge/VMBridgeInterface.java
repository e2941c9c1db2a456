/*
 * Declares what callers of the VM bridge can ask for. It covers queries on the VM's state
 * (running, launching, ROM missing, SDK version, foreground app), its display and input (surface
 * view, key codes, page visibility, log writes) and app management by package name (install,
 * uninstall, launch, force stop, limit whitelist). It also has hooks for callbacks about VM
 * switching, installs, process status and permission pages.
 */
package net.fennora.carman.bridge;

import android.content.Context;
import android.view.SurfaceView;

import java.util.List;

/**
 * The virtual machine that runs phone apps for the car: its ROM, its apps, its surface and keys.
 * VMBridge forwards to VMBridgeImpl.
 */
public interface VMBridgeInterface {

    void loadSupportVmSwitch(String reason);

    void registerVmSwitchStatusCallback(VMBridge.VmSwitchStatusCallback callback);

    void unregisterVmSwitchStatusCallback(VMBridge.VmSwitchStatusCallback callback);

    boolean isRunning();

    boolean isLaunching();

    boolean isRomNotInstalled();

    float getVmSdkVersionCode();

    boolean isLauncherForeground();

    String getForegroundPackageName();

    void dispatchKeyEvent(int keyCode);

    void sendPageStatus(boolean visible);

    SurfaceView getVMSurfaceView(Context context);

    void releaseSurfaceView();

    void writeLog(String message, boolean flush);

    String getInstalledAppPath(String packageName);

    /**
     * The returned List is raw, so the element type is not fixed by this interface and callers
     * must cast what they read.
     */
    List getVmInstalledAppList();

    List getRunningAppOrderList();

    void installApk(VMBridge.InstallAppInfo appInfo);

    void uninstallApk(String packageName);

    void launchApp(String packageName);

    void forceStopApp(String packageName);

    /**
     * Unlike the other setters, this one reports its outcome as a boolean.
     */
    boolean setVmLimitWhiteList(List whiteList);

    List getVmLimitWhiteList();

    void setUpdateMediaMetadataPackages(List<String> packages);

    void registerAppInstallCallback(VMBridge.AppInstallCallback callback);

    void setProcessStatusCallback(VMBridge.VmProcessStatusCallback callback);

    void setRequestPermissionPageStatusCallback(VMBridge.OnRequestPermissionPageStatusCallback callback);
}
