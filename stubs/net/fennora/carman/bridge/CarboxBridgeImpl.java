// Stand-in for the carbox engine's own interface (CarboxBridge loads CarboxBridgeImpl by name): the phone apps
// installed into the second twin space, their start on the car's surface, its touches and its hiding.
package net.fennora.carman.bridge;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import net.fennora.carman.common.base.AppContext;

/**
 * The engine is a host, not rebuilt. It keeps the phone apps installed into it (a package that the phone
 * holds), starts one on the surface that it is shown in, and tells the registered action callback what
 * becomes of the app (onResume when started, onPause when its surface is hidden, onDestroy when killed);
 * after a start it hands the phone's front back to the caller app. It draws no app's screen (a renderer is
 * not rebuilt), so a touch on the surface reaches nothing. What no caller asks answers as CarboxBridge's
 * fallbacks do.
 */
public class CarboxBridgeImpl implements CarboxBridgeInterface {
    private final Map<String, PackageInfo> installed = new ConcurrentHashMap<>();
    private final List<String> running = new CopyOnWriteArrayList<>();
    private volatile VM2Bridge.ActionCallback callback;
    private volatile VM2Bridge.SurfaceInfo surface;

    private void tell(String lifecycle, String pkgName) {
        Intent launch = AppContext.getApplication().getPackageManager().getLaunchIntentForPackage(pkgName);
        if (callback != null) {
            callback.onAppLifecycleChanged(lifecycle, pkgName, launch == null ? null : launch.getComponent().getClassName());
        }
    }

    @Override
    public void checkAddFloatView(Context context, String packageName, int messageType) {
    }

    @Override
    public void attachBaseContext(Context base) {
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void attachBaseContext(Application ctx, VM2Bridge.ClientConfig config) {
    }

    @Override
    public void uninstallApp(String apkName) {
        killApp(apkName);
        installed.remove(apkName);
    }

    @Override
    public boolean isVM2ClientAppProcess(String processName) {
        return false;
    }

    @Override
    public boolean isAppRunningFront() {
        return false;
    }

    @Override
    public void setIMEListener(VM2Bridge.IMEListener listener) {
    }

    @Override
    public void setIMEText(String text, int type, int position) {
    }

    @Override
    public boolean launchApp(String pkgName) {
        return false;
    }

    /** Kills the app, or every running one when none is named. */
    @Override
    public void killApp(String pkgName) {
        for (String app : running) {
            if (pkgName == null || pkgName.equals(app)) {
                running.remove(app);
                tell("onDestroy", app);
            }
        }
    }

    @Override
    public void killAppBlock(String pkgName) {
    }

    @Override
    public boolean launchApkByVirtualDisplay(String pkgName, VM2Bridge.AppConfig config) {
        return false;
    }

    /** Starts an installed app in front on the shown surface. */
    @Override
    public boolean launchApkByVirtualDisplay(String pkgName) {
        if (surface == null || !installed.containsKey(pkgName)) {
            return false;
        }
        running.remove(pkgName);
        running.add(0, pkgName);
        tell("onResume", pkgName);
        if (callback != null) {
            callback.requestCallerAppBackToForeground();
        }
        return true;
    }

    @Override
    public void setActionCallback(VM2Bridge.ActionCallback callback) {
        this.callback = callback;
    }

    /** Installs the phone's app of that package; one that the phone does not hold fails. */
    @Override
    public VM2Bridge.InstallRet installApp(String apkPath) {
        try {
            installed.put(apkPath, AppContext.getApplication().getPackageManager().getPackageInfo(apkPath, 0));
            return new VM2Bridge.InstallRet(true);
        } catch (PackageManager.NameNotFoundException e) {
            return new VM2Bridge.InstallRet(false);
        }
    }

    @Override
    public void shutdownAll(Application app) {
        killApp(null);
    }

    @Override
    public int getRunningAppCount() {
        return 0;
    }

    @Override
    public String getRunningAppPkgNameByIndex(int index) {
        return "";
    }

    @Override
    public int getRunningAppIndexByPkgName(String pkgName) {
        return -1;
    }

    @Override
    public List<String> getRunningApps() {
        return null;
    }

    @Override
    public boolean isInstallApp(String pkg) {
        return installed.containsKey(pkg);
    }

    @Override
    public PackageInfo getPackageInfo(String pkg) {
        return null;
    }

    @Override
    public List<PackageInfo> getInstalledPackageList() {
        return new ArrayList<>(installed.values());
    }

    @Override
    public void touchInSurface(MotionEvent event) {
    }

    @Override
    public void onKeyEvent(KeyEvent event, int keyCode, int keyAction) {
    }

    @Override
    public void showInSurface(VM2Bridge.SurfaceInfo surfaceInfo) {
        surface = surfaceInfo;
    }

    @Override
    public void hideInSurface() {
        surface = null;
        if (!running.isEmpty()) {
            tell("onPause", running.get(0));
        }
    }
}
