/*
 * Holds the app's developer debug settings. A lazily created singleton loads the log level and a
 * set of log and feature flags from the "debug" shared preferences once, in its constructor.
 * Setters update the in-memory copy and persist through DebugPrefs, while several getters read
 * preferences directly on each call. Static helpers sit alongside it: a self-rescheduling task
 * that either exits the process or kills sibling processes of this package, and a builder for a
 * readable summary of environment, channels and speech engine. AppContext must already hold the
 * Application before getInstance or the killer task runs, since both read it.
 */
package app.debug;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Debug;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;

import net.fennora.carman.JAdbd;
import net.fennora.carman.ThreadUtils;
import net.fennora.carman.bridge.BuildConfigBridge;
import net.fennora.carman.bridge.VM2Bridge;
import net.fennora.carman.common.base.AppContext;
import net.fennora.carman.utils.Base64Encoder;
import net.fennora.carman.utils.ChannelUtil;
import net.fennora.carman.utils.L;
import net.fennora.carman.utils.SpUtil;

/**
 * 开发调试管理类
 */
public class DebugManager {

    /**
     * Path of a line-oriented config file read by isDebugEnabled; both this and the prefix are
     * decoded once, when the class loads.
     */
    private static final String configFilePath = Base64Encoder.decode("");
    /**
     * Prefix of the config line whose remainder is parsed as an integer switch.
     */
    private static final String configKeyPrefix = Base64Encoder.decode("");

    /**
     * Runs on the ThreadUtils pool. When debugging is enabled it ends the whole process. Otherwise
     * it scans the running processes once and re-posts itself with a one-second delay, so the scan
     * repeats until the exit branch is taken.
     */
    private static final Runnable processKillerTask = new Runnable() {
        @Override
        public void run() {
            if (DebugManager.isDebugEnabled()) {
                L.e("DebugManager", "exit !");
                System.exit(0);
            } else {
                String packageName = AppContext.getApplication().getPackageName();
                ActivityManager activityManager =
                        (ActivityManager) AppContext.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
                List<ActivityManager.RunningAppProcessInfo> appList = null;
                try {
                    // getRunningAppProcesses may throw or return null; either case skips the scan
                    // but still reaches the reschedule below.
                    appList = activityManager.getRunningAppProcesses();
                } catch (Throwable ignore) {
                }
                if (appList != null) {
                    for (ActivityManager.RunningAppProcessInfo process : appList) {
                        // Only secondary processes qualify: a name such as the package name plus a
                        // suffix passes the prefix test, while the main process fails the equality
                        // test. VM2 client processes are spared, and JAdbd.checkself must also
                        // accept the pid.
                        if (process.processName.startsWith(packageName)
                                && !process.processName.equals(packageName)
                                && !VM2Bridge.getImpl().isVM2ClientAppProcess(process.processName)
                                && JAdbd.checkself(process.pid)) {
                            L.e("DebugManager", "kill " + process.pid);
                            android.os.Process.killProcess(process.pid);
                        }
                    }
                }
                // this is the anonymous Runnable itself, so the same task instance is re-queued
                // rather than a new one being created.
                ThreadUtils.getInstance().executeDelayed(this, 1000);
            }
        }
    };

    /**
     * Each run reschedules itself, so calling this twice starts two independent loops.
     */
    public static void startProcessKiller() {
        ThreadUtils.getInstance().executeOnPool(processKillerTask);
    }

    private static DebugManager instance = null;

    /**
     * Builds the instance on the first call; the constructor reads preferences, so that first
     * caller pays for the I/O.
     */
    public static DebugManager getInstance() {
        if (instance == null) {
            synchronized (DebugManager.class) {
                if (instance == null) {
                    instance = new DebugManager();
                }
            }
        }
        return instance;
    }

    /**
     * Maps the stored speech-engine code to a label. Codes 1, 2001 and 2002 have their own names,
     * and every other value falls to IFY_FREE, including the -1 default when nothing is stored.
     * For example, engine 7 yields "speechEngine：IFY_FREE, engine = 7".
     */
    public static String getDebugInfo(Context context) {
        int engine = SpUtil.getInt(context, "KEY_SPEECH_ENGINE", -1);
        String speechEngine;
        if (engine == 1) {
            speechEngine = String.format("speechEngine：TXZ, engine = %d", engine);
        } else if (engine == 2001) {
            speechEngine = String.format("speechEngine：IFY_ADVANCED, engine = %d", engine);
        } else if (engine == 2002) {
            speechEngine = String.format("speechEngine：IFY_PRO, engine = %d", engine);
        } else {
            speechEngine = String.format("speechEngine：IFY_FREE, engine = %d", engine);
        }
        // The environment comes from BuildConfigBridge rather than from the environmentType
        // preference that setEnvironmentType writes.
        EnvironmentType environment = BuildConfigBridge.getImpl().getEnvironment().getEnvironment();
        String buildChannel = ChannelUtil.getBuildChannel(context);
        String linkChannel = ChannelUtil.getLinkChannel(context);
        // The flavor is read from general preferences via SpUtil, not from the debug store; -1
        // means unset.
        String linkFlavor = String.valueOf(SpUtil.getInt(AppContext.getApplication(), "sp_flavor", -1));
        // SDK builds report fewer fields. App builds add the version name and code, the lowercased
        // build hash, the build flavor and the link flavor. An empty channel becomes an empty
        // string, so its label is dropped.
        if (BuildConfigBridge.getImpl().isSdk()) { // sdk
            return String.format(
                    "",
                    environment,
                    TextUtils.isEmpty(buildChannel) ? "" : "Build:" + buildChannel,
                    TextUtils.isEmpty(linkChannel) ? "" : "Link:" + linkChannel,
                    speechEngine);
        } else { // app
            return String.format(
                    "",
                    AppUtil.getVersionName(),
                    AppUtil.getVersionCode(),
                    environment,
                    BuildConfigBridge.getImpl().getBuildHash().toLowerCase(),
                    "BuildFlavor:" + BuildConfigBridge.getImpl().getBuildFlavor(),
                    TextUtils.isEmpty(buildChannel) ? "" : "Build:" + buildChannel,
                    TextUtils.isEmpty(linkChannel) ? "" : "Link:" + linkChannel,
                    speechEngine,
                    "LinkFlavor: " + linkFlavor);

        }
    }

    /**
     * Returns true at once when a debugger is attached. Otherwise it takes the first config line
     * whose trimmed text starts with the prefix, and a number above zero means enabled: a
     * remainder of " 1" gives true, "0" gives false. A missing or unreadable file counts as
     * disabled. A non-numeric remainder raises NumberFormatException out of this method.
     */
    private static boolean isDebugEnabled() {
        if (Debug.isDebuggerConnected()) {
            return true;
        }
        try (InputStreamReader fr = new InputStreamReader(new FileInputStream(configFilePath), StandardCharsets.UTF_8.name());
             BufferedReader reader = new BufferedReader(fr)) {
            String configLine;
            while ((configLine = reader.readLine()) != null) {
                if (configLine.trim().startsWith(configKeyPrefix)) {
                    return Integer.parseInt(configLine.substring(configKeyPrefix.length()).trim()) > 0;
                }
            }
        } catch (IOException e) {
            L.e("DebugManager", e);
        }
        return false;
    }

    /**
     * extras is filled only by putExtra and is never persisted.
     */
    private final LinkedHashSet observers;
    private final HashMap extras;
    /**
     * Set from the manifest's debuggable flag in the constructor; when true it forces verbose
     * logging whatever level is stored.
     */
    private boolean applicationDebuggable;
    private int logLevel;
    private boolean writeAoaLog;
    private boolean writePxsjLog;
    private boolean writePxsjInstallLog;
    private boolean writePxsjUnInstallLog;
    private boolean writePxsjStartLog;
    private boolean printPxsjLogFps;
    private boolean writeIMLog;
    private boolean writeMDNSLog;
    private boolean writeVoice;
    private boolean writePxsjAudio;
    /**
     * Flags with initializers are still overwritten by the constructor's preference reads. Only
     * pendingFlag and tempFlag are never read from preferences.
     */
    private boolean allowPhoneIntoPxsj = false;
    private boolean pxsjDefaultFlag = false;
    private boolean pendingFlag = false;
    private boolean tempFlag = false;
    private boolean overlayEnabled;
    private boolean bluetoothPair;
    private boolean showEncodeFps;
    private boolean debugOta;
    private boolean ignoreDeviceLevel;
    private boolean ignoreTwinspaceSwitch;
    /**
     * Starts true, but the constructor replaces it with the stored value, which is false when the
     * key is absent.
     */
    private boolean supportVmMultiple = true;
    private String vmLocalRomPath = "";

    public boolean getWriteVoice(){
        return writeVoice;
    }

    /**
     * Persists under bluetooth_pair, the same key the constructor reads, so the value survives a
     * restart; isCloseBluetoothPair returns it.
     */
    public void setBluetoothPair(boolean enable) {
        this.bluetoothPair = enable;
        DebugPrefs.putValue("bluetooth_pair", enable);
    }

    /**
     * Kept in memory only, so it is false again in a new process.
     */
    public void setPendingFlag(boolean pendingFlag) {
        this.pendingFlag = pendingFlag;
    }

    /**
     * Only persisted, as the enum's int value; getEnvironmentType reads it back.
     */
    public void setEnvironmentType(EnvironmentType environmentType) {
        DebugPrefs.putValue("environmentType", environmentType.getValue());
    }

    /**
     * Extras live only in this instance, and this class has no getter for them.
     */
    public void putExtra(String name, Object value) {
        extras.put(name, value);
    }

    public void setShowEncodeFps(boolean enable) {
        this.showEncodeFps = enable;
        DebugPrefs.putValue("showEncodeFps", enable);
    }

    /**
     * Not persisted, so it reverts to false in the next process.
     */
    public void setOverlayEnabled(boolean overlayEnabled) {
        this.overlayEnabled = overlayEnabled;
    }

    /**
     * No field caches this; isSplitMirrorEnabled reads the preference on each call.
     */
    public void setSplitMirrorEnabled(boolean enable) {
        DebugPrefs.putValue("splitMirrorEnabled", enable);
    }

    public void setVmLocalRomPath(String vmLocalRomPath) {
        this.vmLocalRomPath = vmLocalRomPath;
        DebugPrefs.putValue("VmLocalRomPath", vmLocalRomPath);
    }

    public void setWriteAoaLog(boolean enable) {
        this.writeAoaLog = enable;
        DebugPrefs.putValue("writeAoaLog", enable);
    }

    /**
     * Only two levels can be chosen here, VERBOSE or ERROR. The level is persisted and pushed into
     * L at once, then the result is logged.
     */
    public void setVerboseLogging(boolean printVerboseLog) {
        logLevel = printVerboseLog ? Log.VERBOSE : Log.ERROR;
        DebugPrefs.putValue("logLevel", logLevel);
        L.setLogLevel(logLevel);
        L.e("DebugManager", "setWriteLog()    logLevel:" + getLogLevelName());
    }

    public void setWritePxsjLog(boolean enable) {
        DebugPrefs.putValue("writePxsjLog", enable);
        this.writePxsjLog = enable;
    }

    public boolean getShowEncodeFps() {
        return showEncodeFps;
    }

    /**
     * These getters read straight from preferences on each call, and no setter in this class
     * writes their keys.
     */
    public boolean isBackDesktopDisabled() {
        return DebugPrefs.getBooleanOrDefault("disableBackDesktop", false);
    }

    public boolean isCarDesktopDisabled() {
        return DebugPrefs.getBooleanOrDefault("disableCarDesktop", false);
    }

    public boolean isGroupOwnerIntentEnabled() {
        return DebugPrefs.getBoolean("enableGroupOwnerIntent");
    }

    /**
     * An absent or unknown stored value maps to ONLINE through fromValue.
     */
    public EnvironmentType getEnvironmentType() {
        return EnvironmentType.fromValue(DebugPrefs.getIntOrDefault("environmentType", EnvironmentType.ONLINE.getValue()));
    }

    /**
     * Returns -1 when no value has been stored.
     */
    public int getGroupOwnerIntent() {
        return DebugPrefs.getIntOrDefault("groupOwnerIntent", -1);
    }

    public float getRvScaleRatio() {
        return DebugPrefs.getFloatOrDefault("rvScaleRatio", 1.0F);
    }


    public String getVmLocalRomPath() {
        return vmLocalRomPath;
    }


    public int getLogLevel() {
        return logLevel;
    }

    /**
     * Names the five standard android.util.Log levels; any other value, such as 0, yields NONE.
     */
    public String getLogLevelName() {
        switch (logLevel) {
            case Log.VERBOSE:
                return "Log.VERBOSE";
            case Log.DEBUG:
                return "Log.DEBUG";
            case Log.INFO:
                return "Log.INFO";
            case Log.WARN:
                return "Log.WARN";
            case Log.ERROR:
                return "Log.ERROR";
            default:
                return "NONE";
        }
    }

    public boolean getIgnoreDeviceLevel() {
        return ignoreDeviceLevel;
    }

    /**
     * Logs at debug level on every call before returning the stored flag.
     */
    public boolean isCloseBluetoothPair() {
        L.d("DebugManager", "isCloseBlueToothPair: " + bluetoothPair);
        return bluetoothPair;
    }

    public boolean isApplicationDebuggable() {
        return applicationDebuggable;
    }

    public boolean getDebugOta() {
        return debugOta;
    }

    public boolean getPendingFlag() {
        return pendingFlag;
    }

    public boolean getTempFlag() {
        return tempFlag;
    }

    public boolean getOverlayEnabled() {
        return overlayEnabled;
    }

    public boolean isSplitMirrorEnabled() {
        return DebugPrefs.getBooleanOrDefault("splitMirrorEnabled", false);
    }

    public boolean isPxsjDefaultEnabled() {
        return DebugPrefs.getBooleanOrDefault("", false);
    }

    public boolean getWriteAoaLog(){
        return writeAoaLog;
    }

    public boolean getWriteIMLog(){
        return writeIMLog;
    }

    /**
     * Always true when the manifest is debuggable, because the constructor forces VERBOSE in that
     * case.
     */
    public boolean isVerboseLogLevel(){
        return logLevel == Log.VERBOSE;
    }
    public boolean getWritePxsjLog(){
        return writePxsjLog;
    }

    /**
     * Reads the debuggable flag first because it decides the log level. If the Application is
     * null, the flag stays false, DebugPrefs fails on its first read, and the catch only logs.
     * logLevel then stays 0, so getLogLevelName reports NONE. A failure partway through leaves
     * earlier fields loaded and later ones at their defaults.
     */
    private DebugManager() {
        observers = new LinkedHashSet();
        extras = new HashMap();
        Application application = AppContext.getApplication();
        if (application != null) {
            ApplicationInfo info = AppContext.getApplication().getApplicationInfo();
            if (info != null) {
                applicationDebuggable = (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
            }
        }
        try {
            // debug信息存储在SharedPreference中
            logLevel = applicationDebuggable ? Log.VERBOSE : DebugPrefs.getIntOrDefault("logLevel", Log.ERROR);
            writeAoaLog = DebugPrefs.getBoolean("writeAoaLog");
            writePxsjLog = DebugPrefs.getBoolean("writePxsjLog");
            writePxsjInstallLog = DebugPrefs.getBoolean("writePxsjInstallLog");
            writePxsjUnInstallLog = DebugPrefs.getBoolean("writePxsjUnInstallLog");
            writePxsjStartLog = DebugPrefs.getBoolean("writePxsjStartLog");
            printPxsjLogFps = DebugPrefs.getBoolean("printPxsjLogFPS");
            writeIMLog = DebugPrefs.getBoolean("writeIMLog");
            writeMDNSLog = DebugPrefs.getBoolean("writeMDNSLog");
            writeVoice = DebugPrefs.getBoolean("writeVoice");
            writePxsjAudio = DebugPrefs.getBoolean("writePxsjAudio");
            allowPhoneIntoPxsj = DebugPrefs.getBoolean("allowPhoneIntoPxsj");
            pxsjDefaultFlag = DebugPrefs.getBoolean("");
            bluetoothPair = DebugPrefs.getBoolean("bluetooth_pair");
            showEncodeFps = DebugPrefs.getBoolean("showEncodeFps");
            debugOta = DebugPrefs.getBoolean("debugOTA");
            ignoreDeviceLevel = DebugPrefs.getBoolean("ignoreDeviceLevel");
            ignoreTwinspaceSwitch = DebugPrefs.getBoolean("ignoreTwinspaceSwitch");
            supportVmMultiple = DebugPrefs.getBoolean("supportVmMultiple");
            vmLocalRomPath = DebugPrefs.getString("VmLocalRomPath");
        } catch (Throwable th) {
            L.e("DebugManager", th);
        }
    }

}
