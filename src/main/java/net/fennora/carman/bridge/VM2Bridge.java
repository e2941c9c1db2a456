/*
 * Gives callers of the second VM one process-wide VM2BridgeInterface. It resolves its
 * implementation by class name on the first getImpl call and keeps that result, or its absence,
 * for the life of the process. Besides forwarding, it declares the nested listener and carrier
 * types used here and by CarboxBridgeInterface. Every forwarding method checks mImpl first, so
 * registrations made without an implementation are kept nowhere.
 */
package net.fennora.carman.bridge;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import java.util.ArrayList;
import java.util.List;
import net.fennora.carman.utils.L;

/**
 * Forwards to VM2BridgeImpl, loaded by name. Without it the phone supports no second VM: every query answers false, null or empty and every command is dropped. Holds the types that the carbox's callers share.
 */
public class VM2Bridge implements VM2BridgeInterface {
    private static final String TAG = "VM2Bridge";

    /**
     * volatile so the double-checked locking in getImpl never hands another thread a partly built
     * bridge.
     */
    private static volatile VM2BridgeInterface sInstance;

    private VM2BridgeInterface mImpl;

    private VM2Bridge() {
        // Becomes net.fennora.carman.bridge.VM2BridgeImpl for this class.
        String implName = String.format("%sImpl", this.getClass().getName());
        try {
            // Any reflection failure (no class, wrong type, throwing constructor) is caught and
            // leaves mImpl null.
            mImpl = (VM2BridgeInterface) Class.forName(implName).newInstance();
        } catch (Exception e) {
            L.e(TAG, String.format("not support %s", implName));
        }
    }

    public static VM2BridgeInterface getImpl() {
        if (null == sInstance) {
            synchronized (VM2Bridge.class) {
                if (null == sInstance) {
                    sInstance = new VM2Bridge();
                }
            }
        }
        return sInstance;
    }

    /**
     * Has the same shape as VMBridge.VmSwitchStatusCallback but is a separate type, so an object
     * written for one cannot be passed to the other unless it implements both.
     */
    public interface VmSwitchStatusCallback {
        void refreshSupportVmSwitch();
    }

    public interface CarboxConnectListener {
        void connected();

        void disconnected();
    }

    /**
     * Handed in through CarboxBridgeInterface.setActionCallback: three notifications plus
     * supportCarInput, a query the callback answers.
     */
    public interface ActionCallback {
        void onAppLifecycleChanged(String lifecycleStatus, String packageName, String activityClassName);

        void quitPxsjPage();

        void requestCallerAppBackToForeground();

        boolean supportCarInput();
    }

    /**
     * IMEListener, ClientConfig and AppConfig declare no members, so callers can only create them
     * or pass them as typed arguments.
     */
    public interface IMEListener {
    }

    public static class ClientConfig {
    }

    public static class AppConfig {
    }

    /** The surface that the carbox draws its shown app into, and its size. */
    public static class SurfaceInfo {
        /**
         * These fields are public and set directly, so a null surface or a zero size passes
         * through as given.
         */
        public android.view.Surface surface;
        public int width;
        public int height;
    }

    public static class InstallRet {
        /**
         * Public and mutable, so a holder can change success after construction.
         */
        public boolean success;

        public InstallRet(boolean success) {
            this.success = success;
        }
    }

    @Override
    public boolean supportVM() {
        if (mImpl != null) {
            return mImpl.supportVM();
        }
        return false;
    }

    @Override
    public void checkDeviceLevel(String reason) {
        if (mImpl != null) {
            mImpl.checkDeviceLevel(reason);
        }
    }

    @Override
    public void registerVmSwitchStatusCallback(VM2Bridge.VmSwitchStatusCallback callback) {
        if (mImpl != null) {
            mImpl.registerVmSwitchStatusCallback(callback);
        }
    }

    @Override
    public void unregisterVmSwitchStatusCallback(VM2Bridge.VmSwitchStatusCallback callback) {
        if (mImpl != null) {
            mImpl.unregisterVmSwitchStatusCallback(callback);
        }
    }

    @Override
    public void registerCarboxConnectListener(VM2Bridge.CarboxConnectListener listener) {
        if (mImpl != null) {
            mImpl.registerCarboxConnectListener(listener);
        }
    }

    @Override
    public boolean isVM2ClientAppProcess(String processName) {
        if (mImpl != null) {
            return mImpl.isVM2ClientAppProcess(processName);
        }
        return false;
    }

    @Override
    public boolean isCarboxAppInstalled(Context context) {
        if (mImpl != null) {
            return mImpl.isCarboxAppInstalled(context);
        }
        return false;
    }

    @Override
    public boolean isCarboxAppHasUpdate() {
        if (mImpl != null) {
            return mImpl.isCarboxAppHasUpdate();
        }
        return false;
    }

    @Override
    public boolean isCarboxAppConnected() {
        if (mImpl != null) {
            return mImpl.isCarboxAppConnected();
        }
        return false;
    }

    @Override
    public void installCarboxApp() {
        if (mImpl != null) {
            mImpl.installCarboxApp();
        }
    }

    @Override
    public boolean isInstallApp(String packageName) {
        if (mImpl != null) {
            return mImpl.isInstallApp(packageName);
        }
        return false;
    }

    @Override
    public List<PackageInfo> getInstalledPackageList() {
        if (mImpl != null) {
            return mImpl.getInstalledPackageList();
        }
        // A new empty ArrayList on each call, so a caller that adds to it changes no shared list.
        return new ArrayList<>();
    }

    @Override
    public VM2Bridge.InstallRet installApp(String packageName) {
        if (mImpl != null) {
            return mImpl.installApp(packageName);
        }
        // Without an implementation this is null rather than an InstallRet with success false, so
        // callers must check for null before reading success.
        return null;
    }

    @Override
    public void uninstallApp(String packageName) {
        if (mImpl != null) {
            mImpl.uninstallApp(packageName);
        }
    }

    @Override
    public void killApp(String packageName) {
        if (mImpl != null) {
            mImpl.killApp(packageName);
        }
    }

    @Override
    public void hideInSurface() {
        if (mImpl != null) {
            mImpl.hideInSurface();
        }
    }

    @Override
    public void shutdownAll(Application application) {
        if (mImpl != null) {
            mImpl.shutdownAll(application);
        }
    }
}
