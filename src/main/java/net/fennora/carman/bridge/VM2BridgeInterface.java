package net.fennora.carman.bridge;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;

import java.util.List;

/**
 * The second virtual machine (the carbox app): whether the phone supports it, the carbox app
 * itself, and the apps installed in it. VM2Bridge forwards to VM2BridgeImpl.
 */
public interface VM2BridgeInterface {

    boolean supportVM();

    void checkDeviceLevel(String reason);

    void registerVmSwitchStatusCallback(VM2Bridge.VmSwitchStatusCallback callback);

    void unregisterVmSwitchStatusCallback(VM2Bridge.VmSwitchStatusCallback callback);

    void registerCarboxConnectListener(VM2Bridge.CarboxConnectListener listener);

    boolean isVM2ClientAppProcess(String processName);

    boolean isCarboxAppInstalled(Context context);

    boolean isCarboxAppHasUpdate();

    boolean isCarboxAppConnected();

    void installCarboxApp();

    boolean isInstallApp(String packageName);

    List<PackageInfo> getInstalledPackageList();

    VM2Bridge.InstallRet installApp(String packageName);

    void uninstallApp(String packageName);

    void killApp(String packageName);

    void hideInSurface();

    void shutdownAll(Application application);
}
