/*
 * Gives callers of the VM one process-wide VMBridgeInterface whose implementation is resolved by
 * class name on the first getImpl call. It also declares the enums, callback types and records
 * that pass between the VM and its callers. Each forwarding method checks mImpl before use.
 * onShowVmInnerPage is static and writes only a flag in this class, so it works whether or not an
 * implementation loaded. InstallAppInfo identifies an app by package name alone, and list searches
 * and hash sets rely on that.
 */
package net.fennora.carman.bridge;

import android.content.Context;
import android.view.SurfaceView;
import java.util.ArrayList;
import java.util.List;
import net.fennora.carman.utils.L;

/**
 * Forwards to VMBridgeImpl, loaded by name. Without it no VM runs: every query answers false, 0, null or empty and every command is dropped. Holds the types that the VM's callers share.
 */
public class VMBridge implements VMBridgeInterface {
    private static final String TAG = "VMBridge";

    /**
     * volatile so double-checked locking publishes a fully constructed bridge to every thread.
     */
    private static volatile VMBridgeInterface sInstance;

    private VMBridgeInterface mImpl;

    private VMBridge() {
        // Becomes net.fennora.carman.bridge.VMBridgeImpl. The catch below turns any reflection
        // failure into a null mImpl.
        String implName = String.format("%sImpl", this.getClass().getName());
        try {
            mImpl = (VMBridgeInterface) Class.forName(implName).newInstance();
        } catch (Exception e) {
            L.e(TAG, String.format("not support %s", implName));
        }
    }

    public static VMBridgeInterface getImpl() {
        if (null == sInstance) {
            // The second null check, under the class lock, keeps two first callers from building
            // two bridges.
            synchronized (VMBridge.class) {
                if (null == sInstance) {
                    sInstance = new VMBridge();
                }
            }
        }
        return sInstance;
    }

    /**
     * volatile so a write from one thread is seen by readers on other threads without locking.
     */
    private static volatile boolean vmInnerPageShowing;

    /**
     * Whether a page of the VM shows on the car, as its layer reports it.
     */
    public static void onShowVmInnerPage(boolean showing) {
        vmInnerPageShowing = showing;
    }

    /**
     * Declared in the order Download, Install, Launch, with ordinals 0, 1 and 2. onStartVmProgress
     * and onStartVmError say which step they concern.
     */
    public enum StartVmStep {
        Download,
        Install,
        Launch
    }

    /**
     * A separate type from VM2Bridge.VmSwitchStatusCallback despite having the same method, so the
     * two bridges take different callback objects.
     */
    public interface VmSwitchStatusCallback {
        void refreshSupportVmSwitch();
    }

    /**
     * Subclasses must supply TAG(). Both state methods default to a debug log under that tag, so a
     * subclass overrides only the events it acts on.
     */
    public abstract static class AppInstallCallback {
        public abstract String TAG();

        public void onInstallAppState(String packageName, int status) {
            L.d(TAG(), "onInstallAppState: " + packageName + " " + status);
        }

        public void onUnInstallAppState(String packageName, int status) {
            L.d(TAG(), "onUnInstallAppState: " + packageName + " " + status);
        }
    }

    /**
     * Every event carries the InstallAppInfo concerned. Progress and paused events also give an
     * int progress, and errors give the Throwable.
     */
    public interface VmAppDownloadListener {
        void onAppDownloadBegin(InstallAppInfo installAppInfo);

        void onAppDownloadProgress(InstallAppInfo installAppInfo, int progress);

        void onAppDownloadPaused(InstallAppInfo installAppInfo, int progress);

        void onAppDownloadSuccess(InstallAppInfo installAppInfo);

        void onAppDownloadError(InstallAppInfo installAppInfo, Throwable throwable);
    }

    public interface VmRomDownloadListener {
        /**
         * Compile-time constants, implicitly public static final, numbered 1 to 4 for the error
         * code passed to error().
         */
        int ERROR_DOWNLOAD_EXCEPTION = 1;
        int ERROR_DOWNLOAD_EXCEPTION_DISCONNECT_INTERNET = 2;
        int ERROR_DOWNLOAD_EXCEPTION_OUT_OF_SPACE = 3;
        int ERROR_DOWNLOAD_WARN = 4;

        void completed(VmRomInfoBean romInfo);

        /**
         * A default no-op, so a listener need only implement completed, error, onProgress and
         * paused.
         */
        default void connected(VmRomInfoBean romInfo, boolean isContinue, int soFarBytes, int totalBytes) {
        }

        void error(VmRomInfoBean romInfo, int error);

        /**
         * The byte counts here are int, which holds at most 2,147,483,647 bytes, while
         * VmRomInfoBean.totalBytes is a long.
         */
        void onProgress(VmRomInfoBean romInfo, int soFarBytes, int totalBytes);

        void paused(VmRomInfoBean romInfo, int soFarBytes, int totalBytes);
    }

    /**
     * Each event carries a ProcessInfo naming the package and its process.
     */
    public interface VmProcessStatusCallback {
        void onProcessStart(ProcessInfo processInfo);

        void onProcessStop(ProcessInfo processInfo);
    }

    public interface OnRequestPermissionPageStatusCallback {
        void onRequestPermissionPageStatus(String packageName, int status);
    }

    /**
     * What the VM reports while it starts and runs. Each step is logged under the subclass's TAG.
     */
    public abstract static class VmMessageCallback {
        /**
         * Called afresh for every logged event, so each line goes under whatever it returns at
         * that moment.
         */
        public abstract String TAG();

        public void onBootCompleted() {
            L.d(TAG(), "onBootCompleted");
        }

        public void onVmShutDown() {
            L.d(TAG(), "onVmShutDown");
        }

        public void onAppResume(String packageName) {
            L.d(TAG(), "onAppResume: " + packageName);
        }

        public void onStartVmProgress(StartVmStep step, int progress) {
            L.d(TAG(), "onStartVmProgress: " + step + " " + progress);
        }

        /**
         * Errors log at error level with step, failure type and message; every other default logs
         * at debug level.
         */
        public void onStartVmError(StartVmStep step, int failType, String failMsg) {
            L.e(TAG(), "onStartVmError: " + step + " " + failType + " " + failMsg);
        }
    }

    /**
     * Public mutable fields and no equals override, so two ProcessInfo objects with the same names
     * compare equal only if they are the same object.
     */
    public static class ProcessInfo {
        public String packageName;
        public String processName;

        public ProcessInfo(String packageName, String processName) {
            this.packageName = packageName;
            this.processName = processName;
        }
    }

    /**
     * Like ProcessInfo, compared by identity, because there is no equals or hashCode override.
     */
    public static class VmAppLimitInfo {
        public String appName;
        public String packageName;

        public VmAppLimitInfo(String appName, String packageName) {
            this.appName = appName;
            this.packageName = packageName;
        }
    }

    public static class VmRomInfoBean {
        public String romName;
        public String romPath;
        public String category;
        public float versionCode;
        public long totalBytes;
        public boolean forceUpdate;
        public String md5;
        public String description;

        /**
         * Copies each argument into its field with no checks, so null strings and a zero
         * totalBytes pass through unchanged.
         */
        public VmRomInfoBean(String romName, String romPath, String category, float versionCode, long totalBytes,
                             boolean forceUpdate, String md5, String description) {
            this.romName = romName;
            this.romPath = romPath;
            this.category = category;
            this.versionCode = versionCode;
            this.totalBytes = totalBytes;
            this.forceUpdate = forceUpdate;
            this.md5 = md5;
            this.description = description;
        }
    }

    /**
     * An app that the VM holds or may install: its names and version, its install state, where
     * its icon and package come from, its category flags, size and place in the list.
     */
    public static class InstallAppInfo {
        public String appName;
        public String packageName;
        public int versionCode;
        public String versionName;
        public int vmInstallState;
        public String iconPath;
        public String downloadPath;
        public String officialWeb;
        public int type;
        public long size;
        public int sortIndex;
        /**
         * progress, position, ecpAppPage and localApkPath are not constructor parameters. They
         * start at 0 or null and are set afterwards.
         */
        public int progress;
        public int position;
        public int ecpAppPage;
        public String localApkPath;

        public InstallAppInfo(String appName, String packageName, int versionCode, String versionName, int vmInstallState,
                              String iconPath, String downloadPath, String officialWeb, int type, long size, int sortIndex) {
            this.appName = appName;
            this.packageName = packageName;
            this.versionCode = versionCode;
            this.versionName = versionName;
            this.vmInstallState = vmInstallState;
            this.iconPath = iconPath;
            this.downloadPath = downloadPath;
            this.officialWeb = officialWeb;
            this.type = type;
            this.size = size;
            this.sortIndex = sortIndex;
        }

        /**
         * Copies all 15 fields: the 11 chained through the main constructor, then the 4 set
         * afterwards. Strings are shared references. A new field must be added here as well, or
         * copies will lose it.
         */
        public InstallAppInfo(InstallAppInfo other) {
            this(other.appName, other.packageName, other.versionCode, other.versionName, other.vmInstallState,
                    other.iconPath, other.downloadPath, other.officialWeb, other.type, other.size, other.sortIndex);
            progress = other.progress;
            position = other.position;
            ecpAppPage = other.ecpAppPage;
            localApkPath = other.localApkPath;
        }

        @Override
        public String toString() {
            // Shows only package, install state and progress, e.g. InstallAppInfo{com.example.app,
            // state=2, progress=40}.
            return "InstallAppInfo{" + packageName + ", state=" + vmInstallState + ", progress=" + progress + '}';
        }

        /** One app, whatever its state: the lists of the VM, the phone and the white list match entries and copies by package. */
        @Override
        public boolean equals(Object o) {
            // Two null package names count as equal. A record of package a in state 1 equals one
            // of package a in state 3, so a list's indexOf finds either.
            return o instanceof InstallAppInfo && java.util.Objects.equals(packageName, ((InstallAppInfo) o).packageName);
        }

        @Override
        public int hashCode() {
            // Matches equals: the same package gives the same hash, and null gives 0. Changing
            // packageName while the record sits in a HashSet, or as a HashMap key, leaves it
            // unreachable there.
            return java.util.Objects.hashCode(packageName);
        }
    }

    @Override
    public void loadSupportVmSwitch(String reason) {
        if (mImpl != null) {
            mImpl.loadSupportVmSwitch(reason);
        }
    }

    @Override
    public void registerVmSwitchStatusCallback(VMBridge.VmSwitchStatusCallback callback) {
        if (mImpl != null) {
            mImpl.registerVmSwitchStatusCallback(callback);
        }
    }

    @Override
    public void unregisterVmSwitchStatusCallback(VMBridge.VmSwitchStatusCallback callback) {
        if (mImpl != null) {
            mImpl.unregisterVmSwitchStatusCallback(callback);
        }
    }

    @Override
    public boolean isRunning() {
        if (mImpl != null) {
            return mImpl.isRunning();
        }
        return false;
    }

    @Override
    public boolean isLaunching() {
        if (mImpl != null) {
            return mImpl.isLaunching();
        }
        return false;
    }

    @Override
    public boolean isRomNotInstalled() {
        if (mImpl != null) {
            return mImpl.isRomNotInstalled();
        }
        return false;
    }

    @Override
    public float getVmSdkVersionCode() {
        if (mImpl != null) {
            return mImpl.getVmSdkVersionCode();
        }
        // Returns 0 without an implementation, so a caller comparing against a minimum version
        // sees the VM as below any positive one.
        return 0;
    }

    @Override
    public boolean isLauncherForeground() {
        if (mImpl != null) {
            return mImpl.isLauncherForeground();
        }
        return false;
    }

    @Override
    public String getForegroundPackageName() {
        if (mImpl != null) {
            return mImpl.getForegroundPackageName();
        }
        // Falls back to an empty string rather than null, so callers may call string methods on
        // the result directly.
        return "";
    }

    @Override
    public void dispatchKeyEvent(int keyCode) {
        if (mImpl != null) {
            mImpl.dispatchKeyEvent(keyCode);
        }
    }

    @Override
    public void sendPageStatus(boolean visible) {
        if (mImpl != null) {
            mImpl.sendPageStatus(visible);
        }
    }

    @Override
    public SurfaceView getVMSurfaceView(Context context) {
        if (mImpl != null) {
            return mImpl.getVMSurfaceView(context);
        }
        // Null without an implementation, so callers must check before adding it to a layout.
        return null;
    }

    @Override
    public void releaseSurfaceView() {
        if (mImpl != null) {
            mImpl.releaseSurfaceView();
        }
    }

    @Override
    public void writeLog(String message, boolean flush) {
        if (mImpl != null) {
            mImpl.writeLog(message, flush);
        }
    }

    @Override
    public String getInstalledAppPath(String packageName) {
        if (mImpl != null) {
            return mImpl.getInstalledAppPath(packageName);
        }
        return "";
    }

    /**
     * Raw List: the signature does not fix the element type, and the fallback is a new empty
     * ArrayList on each call.
     */
    @Override
    public List getVmInstalledAppList() {
        if (mImpl != null) {
            return mImpl.getVmInstalledAppList();
        }
        return new ArrayList<>();
    }

    @Override
    public List getRunningAppOrderList() {
        if (mImpl != null) {
            return mImpl.getRunningAppOrderList();
        }
        return new ArrayList<>();
    }

    @Override
    public void installApk(VMBridge.InstallAppInfo appInfo) {
        if (mImpl != null) {
            mImpl.installApk(appInfo);
        }
    }

    @Override
    public void uninstallApk(String packageName) {
        if (mImpl != null) {
            mImpl.uninstallApk(packageName);
        }
    }

    @Override
    public void launchApp(String packageName) {
        if (mImpl != null) {
            mImpl.launchApp(packageName);
        }
    }

    @Override
    public void forceStopApp(String packageName) {
        if (mImpl != null) {
            mImpl.forceStopApp(packageName);
        }
    }

    /**
     * false without an implementation, and the list is handed nowhere.
     */
    @Override
    public boolean setVmLimitWhiteList(List whiteList) {
        if (mImpl != null) {
            return mImpl.setVmLimitWhiteList(whiteList);
        }
        return false;
    }

    @Override
    public List getVmLimitWhiteList() {
        if (mImpl != null) {
            return mImpl.getVmLimitWhiteList();
        }
        return new ArrayList<>();
    }

    @Override
    public void setUpdateMediaMetadataPackages(List<String> packages) {
        if (mImpl != null) {
            mImpl.setUpdateMediaMetadataPackages(packages);
        }
    }

    /**
     * Dropped, not queued, without an implementation. Since the load is never retried, such a
     * callback never fires.
     */
    @Override
    public void registerAppInstallCallback(VMBridge.AppInstallCallback callback) {
        if (mImpl != null) {
            mImpl.registerAppInstallCallback(callback);
        }
    }

    @Override
    public void setProcessStatusCallback(VMBridge.VmProcessStatusCallback callback) {
        if (mImpl != null) {
            mImpl.setProcessStatusCallback(callback);
        }
    }

    @Override
    public void setRequestPermissionPageStatusCallback(VMBridge.OnRequestPermissionPageStatusCallback callback) {
        if (mImpl != null) {
            mImpl.setRequestPermissionPageStatusCallback(callback);
        }
    }
}
