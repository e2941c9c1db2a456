/*
 * Gives the rest of the app one entry point for calls such as installApp, launchApp, killApp and
 * showInSurface, whose real work is done by a class named after this one plus Impl and loaded by
 * reflection. When that class cannot be loaded, every void method does nothing and every other
 * method returns a fixed fallback (false, null, 0, -1 or an empty string). Callers therefore have
 * to cope with those values, because no exception signals the missing implementation.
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

import net.fennora.carman.utils.L;

public class CarboxBridge implements CarboxBridgeInterface {
    /**
     * Log tag for the load failure reported in the constructor.
     */
    private static final String TAG = "CarboxBridge";

    private CarboxBridgeInterface mImpl;
    private static CarboxBridge sInstance;

    /**
     * Private, so instances come only from getImpl. The class name is built from
     * getClass().getName(), which gives net.fennora.carman.bridge.CarboxBridgeImpl.
     */
    private CarboxBridge() {
        String impl = String.format("%sImpl", getClass().getName());
        try {
            // Any failure to find, create or cast the class is caught; mImpl stays null and only
            // an error is logged.
            mImpl = (CarboxBridgeInterface) Class.forName(impl).newInstance();
        } catch (Exception e) {
            L.e(TAG, String.format("not support %s", impl));
        }
    }

    public static CarboxBridge getImpl() {
        // The unlocked check skips the lock once the instance exists. The second check inside the
        // lock stops two threads that both saw null from building two bridges.
        if (sInstance == null) {
            synchronized (CarboxBridge.class) {
                if (sInstance == null) {
                    sInstance = new CarboxBridge();
                }
            }
        }
        return sInstance;
    }

    @Override
    public void checkAddFloatView(Context context, String packageName, int messageType) {
        if (mImpl != null) {
            mImpl.checkAddFloatView(context, packageName, messageType);
        }
    }

    @Override
    public void attachBaseContext(Context base) {
        if (mImpl != null) {
            mImpl.attachBaseContext(base);
        }
    }

    @Override
    public void onCreate() {
        if (mImpl != null) {
            mImpl.onCreate();
        }
    }
    /**
     * This overload is forwarded on its own; the bridge never calls one attachBaseContext from the
     * other.
     */
    @Override
    public void attachBaseContext(Application ctx, VM2Bridge.ClientConfig config) {
        if (mImpl != null) {
            mImpl.attachBaseContext(ctx, config);
        }
    }

    @Override
    public void uninstallApp(@NonNull String apkName) {
        if (mImpl != null) {
            mImpl.uninstallApp(apkName);
        }
    }

    @Override
    public boolean isVM2ClientAppProcess(String processName) {
        if (mImpl != null) {
            return mImpl.isVM2ClientAppProcess(processName) ;
        }
        return false;
    }

    @Override
    public boolean isAppRunningFront() {
        if (mImpl != null) {
            return mImpl.isAppRunningFront() ;
        }
        return false;
    }

    @Override
    public void setIMEListener(@Nullable VM2Bridge.IMEListener listener) {
        if (mImpl != null) {
            mImpl.setIMEListener(listener);
        }
    }

    @Override
    public void setIMEText(String text, int type, int position) {
        if (mImpl != null) {
            mImpl.setIMEText(text, type, position);
        }
    }

    @Override
    public boolean launchApp(@NonNull String pkgName) {
        if (mImpl != null) {
            return mImpl.launchApp(pkgName);
        }
        return false;
    }

    @Override
    public void killApp(@Nullable String pkgName) {
        if (mImpl != null) {
            mImpl.killApp(pkgName);
        }
    }

    @Override
    public void killAppBlock(@Nullable String pkgName) {
        if (mImpl != null) {
            mImpl.killAppBlock(pkgName);
        }
    }

    @Override
    public boolean launchApkByVirtualDisplay(@NonNull String pkgName, VM2Bridge.AppConfig config) {
        if (mImpl != null) {
            return mImpl.launchApkByVirtualDisplay(pkgName, config);
        }
        return false;
    }

    /**
     * Forwarded as a separate call rather than by passing a null config to the other overload.
     */
    @Override
    public boolean launchApkByVirtualDisplay(@NonNull String pkgName) {
        if (mImpl != null) {
            return mImpl.launchApkByVirtualDisplay(pkgName);
        }
        return false;
    }

    @Override
    public void setActionCallback(VM2Bridge.ActionCallback callback) {
        if (mImpl != null) {
            mImpl.setActionCallback(callback);
        }
    }

    /**
     * Returns null when nothing is loaded, so callers must check before reading the install
     * result.
     */
    @Override
    public VM2Bridge.InstallRet installApp(@NonNull String apkPath) {
        if (mImpl != null) {
            return mImpl.installApp(apkPath);
        }
        return null;
    }

    @Override
    public void shutdownAll(Application app) {
        if (mImpl != null) {
            mImpl.shutdownAll(app);
        }
    }

    @Override
    public int getRunningAppCount() {
        if (mImpl != null) {
            return mImpl.getRunningAppCount();
        }
        return 0;
    }

    @Override
    public String getRunningAppPkgNameByIndex(int index) {
        if (mImpl != null) {
            return mImpl.getRunningAppPkgNameByIndex(index);
        }
        // Falls back to an empty string, not null, unlike getRunningApps, which returns null.
        return "";
    }

    @Override
    public int getRunningAppIndexByPkgName(String pkgName) {
        if (mImpl != null) {
            return mImpl.getRunningAppIndexByPkgName(pkgName);
        }
        // Without an implementation, this returns -1 while getRunningAppCount returns 0, so the
        // two agree that no app has an index.
        return -1;
    }

    @Override
    public List<String> getRunningApps() {
        if (mImpl != null) {
            return mImpl.getRunningApps();
        }
        return null;
    }

    @Override
    public boolean isInstallApp(@NonNull String pkg) {
        if (mImpl != null) {
            return mImpl.isInstallApp(pkg);
        }
        return false;
    }

    @Override
    @Nullable
    public PackageInfo getPackageInfo(String pkg) {
        // The result is null both when nothing is loaded and when the implementation itself
        // returns null, so a caller cannot tell these cases apart.
        if (mImpl != null) {
            return mImpl.getPackageInfo(pkg);
        }
        return null;
    }

    @Override
    @Nullable
    public List<PackageInfo> getInstalledPackageList() {
        if (mImpl != null) {
            return mImpl.getInstalledPackageList();
        }
        return null;
    }

    @Override
    public void touchInSurface(MotionEvent event) {
        // Without an implementation the event is dropped; nothing is queued for later.
        if (mImpl != null) {
            mImpl.touchInSurface(event);
        }
    }

    @Override
    public void onKeyEvent(KeyEvent event, int keyCode, int keyAction) {
        if (mImpl != null) {
            mImpl.onKeyEvent(event, keyCode, keyAction);
        }
    }

    @Override
    public void showInSurface(VM2Bridge.SurfaceInfo surfaceInfo) {
        if (mImpl != null) {
            mImpl.showInSurface(surfaceInfo);
        }
    }

    @Override
    public void hideInSurface() {
        if (mImpl != null) {
            mImpl.hideInSurface();
        }
    }
}
