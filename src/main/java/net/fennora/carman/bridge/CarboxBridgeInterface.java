/*
 * Declares the operations on the second virtual machine's client: setting up its process and base
 * context, installing, launching, killing and listing its apps, and routing a car surface,
 * touches, keys and input-method text into it. Its carrier types (ClientConfig, AppConfig,
 * SurfaceInfo, InstallRet, IMEListener, ActionCallback) are all nested in VM2Bridge, so carbox
 * callers and VM2Bridge callers share one set.
 */
package net.fennora.carman.bridge;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.view.KeyEvent;
import android.view.MotionEvent;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import java.util.List;

/**
 * The second virtual machine (carbox): its apps, surface and input; CarboxBridge forwards to CarboxBridgeImpl.
 */
public interface CarboxBridgeInterface {

    void checkAddFloatView(Context context, String packageName, int messageType);

    void attachBaseContext(Context base);

    void onCreate();

    /**
     * This overload takes the Application together with a VM2Bridge.ClientConfig, a class that
     * declares no members.
     */
    void attachBaseContext(Application ctx, VM2Bridge.ClientConfig config);

    void uninstallApp(@NonNull String apkName);

    boolean isVM2ClientAppProcess(String processName);

    boolean isAppRunningFront();

    void setIMEListener(@Nullable VM2Bridge.IMEListener listener);

    void setIMEText(String text, int type, int position);

    boolean launchApp(@NonNull String pkgName);

    void killApp(@Nullable String pkgName);

    void killAppBlock(@Nullable String pkgName);

    boolean launchApkByVirtualDisplay(@NonNull String pkgName, VM2Bridge.AppConfig config);

    boolean launchApkByVirtualDisplay(@NonNull String pkgName);

    void setActionCallback(VM2Bridge.ActionCallback callback);

    /**
     * The result comes back as a VM2Bridge.InstallRet, whose single field is success.
     */
    VM2Bridge.InstallRet installApp(@NonNull String apkPath);

    void shutdownAll(Application app);

    int getRunningAppCount();

    String getRunningAppPkgNameByIndex(int index);

    int getRunningAppIndexByPkgName(String pkgName);

    List<String> getRunningApps();

    boolean isInstallApp(@NonNull String pkg);

    PackageInfo getPackageInfo(String pkg);

    List<PackageInfo> getInstalledPackageList();

    void touchInSurface(MotionEvent event);

    void onKeyEvent(KeyEvent event, int keyCode, int keyAction);

    void showInSurface(VM2Bridge.SurfaceInfo surfaceInfo);

    void hideInSurface();
}
