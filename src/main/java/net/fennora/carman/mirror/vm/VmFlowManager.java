/*
 * Coordinates the twin-space VM through one lazily built instance. start loads the support switch
 * and, when needed, asks RomDownloadManager for a ROM and downloads it with RomDownloadUtils,
 * passing every download event on to the registered listeners. startVm refuses double starts,
 * checks the ROM, and reports launch progress or errors to the message callbacks. Running,
 * launching, ROM and foreground-app state are read live from VMBridge's implementation; vmStarting
 * and romInstalling are the only flags kept here.
 */
package net.fennora.carman.mirror.vm;

import android.util.DisplayMetrics;
import android.util.Size;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.liulishuo.filedownloader.BaseDownloadTask;

import app.channel.VmConfig;

import net.fennora.carman.bridge.VMBridge;
import net.fennora.carman.common.base.AppContext;
import net.fennora.carman.common.base.MediaProjectService;
import net.fennora.carman.utils.L;

/**
 * The Twin Space's flow: the VM's start, its state (ROM installed, booting, booted, the app in
 * front, all as VMBridge reports them) and who hears the VM's messages and the ROM's download.
 */
public class VmFlowManager {
    private static final String TAG = "VmFlowManager";
    /**
     * The field is volatile so that the double-checked locking in getInstance never hands out a
     * half-built instance.
     */
    private static volatile VmFlowManager instance;

    /**
     * Copy-on-write lists let callbacks add or remove themselves during delivery without a
     * ConcurrentModificationException, because each loop walks a snapshot.
     */
    private final List<VMBridge.VmMessageCallback> vmMessageCallbacks = new CopyOnWriteArrayList<>();
    private final List<VMBridge.VmRomDownloadListener> romDownloadListeners = new CopyOnWriteArrayList<>();
    /**
     * vmStarting makes a second startVm return early while a launch is pending, and romInstalling
     * keeps start from beginning a second ROM download.
     */
    private volatile boolean vmStarting;
    private volatile boolean romInstalling;

    private VmFlowManager() {
    }

    public static VmFlowManager getInstance() {
        // The first check skips the lock once the instance exists; the second check, inside the
        // lock, keeps two racing threads from each building one.
        if (instance == null) {
            synchronized (VmFlowManager.class) {
                if (instance == null) {
                    instance = new VmFlowManager();
                }
            }
        }
        return instance;
    }

    /**
     * Loads whether the VM may run here and, where the Twin Space shows and its ROM is not
     * installed, downloads the ROM that the server offers; the callback (may be null) runs
     * afterwards.
     */
    public void start(Runnable callback) {
        // The support switch is loaded on every call, before any ROM check.
        VMBridge.getImpl().loadSupportVmSwitch("VmFlowManager.start");
        // A ROM is looked for only when the twin space may show, the bridge reports no ROM, and no
        // download started here is still in flight.
        if (VmConfig.isTwinSpaceShowable() && !isRomInstalled() && !romInstalling) {
            VMBridge.VmRomInfoBean downloaded = RomDownloadManager.getInstance().loadDownloadedRomInfo();
            // With no downloaded-ROM record, version 0 is sent; a stored record passes its own
            // versionCode.
            float localVersion = downloaded != null ? downloaded.versionCode : 0;
            // A download can start only from onRomInfoLoaded, so if checkRomUpdate never calls it,
            // nothing is fetched.
            RomDownloadManager.getInstance().checkRomUpdate(false, localVersion, new RomDownloadManager.RomUpdateCallback() {
                @Override
                public void onRomInfoLoaded(VMBridge.VmRomInfoBean romInfo) {
                    downloadRom(romInfo);
                }
            });
        }
        // The callback runs after checkRomUpdate returns, whether or not a ROM check was made.
        if (callback != null) {
            callback.run();
        }
    }

    private void downloadRom(VMBridge.VmRomInfoBean romInfo) {
        // ROM files go into a "vm" folder under the app's files directory; mkdirs also returns
        // normally when the folder already exists.
        File dir = new File(AppContext.getApplication().getFilesDir(), "vm");
        dir.mkdirs();
        // romInfo may be null here, so the path is built only from a non-null one. A null task
        // ends the method before any flag or record changes.
        BaseDownloadTask task = RomDownloadUtils.getInstance().getDownloadTask(romInfo, romInfo == null ? null : new File(dir, romInfo.romName).getPath());
        if (task == null) {
            return;
        }
        // The flag is set before the download starts and is cleared only in completed or error. A
        // paused download keeps it set, so start will not begin another.
        romInstalling = true;
        // The in-progress ROM's info is stored up front; the downloaded record is written only in
        // completed.
        RomDownloadManager.getInstance().saveDownloadingRomInfo(romInfo);
        RomDownloadUtils.getInstance().startDownload(task, romInfo, new VMBridge.VmRomDownloadListener() {
            @Override
            public void connected(VMBridge.VmRomInfoBean rom, boolean isContinue, int soFarBytes, int totalBytes) {
                // Each event is passed unchanged to every registered listener, in registration
                // order.
                for (VMBridge.VmRomDownloadListener listener : romDownloadListeners) {
                    listener.connected(rom, isContinue, soFarBytes, totalBytes);
                }
            }

            @Override
            public void completed(VMBridge.VmRomInfoBean rom) {
                // The flag is cleared before the record is saved and listeners are told, so a
                // listener reacting to completion already sees no download in flight.
                romInstalling = false;
                RomDownloadManager.getInstance().saveDownloadedRomInfo(rom);
                for (VMBridge.VmRomDownloadListener listener : romDownloadListeners) {
                    listener.completed(rom);
                }
            }

            @Override
            public void error(VMBridge.VmRomInfoBean rom, int error) {
                // An error also clears the flag, so a later start may try the download again.
                romInstalling = false;
                for (VMBridge.VmRomDownloadListener listener : romDownloadListeners) {
                    listener.error(rom, error);
                }
            }

            @Override
            public void onProgress(VMBridge.VmRomInfoBean rom, int soFarBytes, int totalBytes) {
                for (VMBridge.VmRomDownloadListener listener : romDownloadListeners) {
                    listener.onProgress(rom, soFarBytes, totalBytes);
                }
            }

            @Override
            public void paused(VMBridge.VmRomInfoBean rom, int soFarBytes, int totalBytes) {
                for (VMBridge.VmRomDownloadListener listener : romDownloadListeners) {
                    listener.paused(rom, soFarBytes, totalBytes);
                }
            }
        });
    }

    /**
     * Starts the VM at the size and density of its view. Without an installed ROM the install
     * step fails; a VM that the bridge cannot launch fails the launch step. Each callback hears it.
     */
    public void startVm(Size size, int dpi, boolean vpnDone) {
        L.d(TAG, "startVm size=" + size + " dpi=" + dpi + " vpnDone=" + vpnDone);
        // Returns without telling any callback when the VM already runs or a start is pending.
        if (VMBridge.getImpl().isRunning() || vmStarting) {
            return;
        }
        // Without a ROM, every message callback gets an Install-step error and vmStarting stays
        // false.
        if (!isRomInstalled()) {
            notifyStartError(VMBridge.StartVmStep.Install, "rom not installed");
            return;
        }
        // The flag is set before callbacks are notified, so a callback that calls startVm again
        // returns early.
        vmStarting = true;
        for (VMBridge.VmMessageCallback callback : vmMessageCallbacks) {
            callback.onStartVmProgress(VMBridge.StartVmStep.Launch, 0);
        }
        // vmStarting is then replaced by the bridge's launching state, so it drops back to false
        // at once when no launch is in progress.
        vmStarting = VMBridge.getImpl().isLaunching();
        // A Launch error goes out only when the bridge is neither launching nor running.
        if (!vmStarting && !VMBridge.getImpl().isRunning()) {
            notifyStartError(VMBridge.StartVmStep.Launch, "vm not launched");
        }
    }

    /**
     * Starts the VM at the display's size and density.
     */
    public void startVmWithDefaults() {
        DisplayMetrics metrics = AppContext.getApplication().getResources().getDisplayMetrics();
        // Uses the display's pixel width, height and density; vpnDone is whether
        // MediaProjectService reports a connected car.
        startVm(new Size(metrics.widthPixels, metrics.heightPixels), metrics.densityDpi, MediaProjectService.getInstance().isCarConnected());
    }

    private void notifyStartError(VMBridge.StartVmStep step, String message) {
        for (VMBridge.VmMessageCallback callback : vmMessageCallbacks) {
            // Both failure steps report error code -1.
            callback.onStartVmError(step, -1, message);
        }
    }

    /** A dialog goes over the twin space only once its VM runs; before that a toast says it. */
    public boolean canShowDialog() {
        return isBootCompleted();
    }

    public boolean isVmStarting() {
        return vmStarting;
    }

    /**
     * Boot counts as complete as soon as the bridge reports the VM running.
     */
    public boolean isBootCompleted() {
        return VMBridge.getImpl().isRunning();
    }

    public boolean isRomInstalled() {
        return !VMBridge.getImpl().isRomNotInstalled();
    }

    public boolean isRomInstalling() {
        return romInstalling;
    }

    public String getTopPackageName() {
        return VMBridge.getImpl().getForegroundPackageName();
    }

    /**
     * Only logs the boot state at the moment of attachment; no state changes.
     */
    public void notifySurfaceViewAttached() {
        L.d(TAG, "notifySurfaceViewAttached booted=" + isBootCompleted());
    }

    public void addVmMessageCallback(VMBridge.VmMessageCallback callback) {
        // Null and duplicate registrations are ignored, so a callback registered twice still hears
        // each event once.
        if (callback != null && !vmMessageCallbacks.contains(callback)) {
            vmMessageCallbacks.add(callback);
        }
    }

    public void removeVmMessageCallback(VMBridge.VmMessageCallback callback) {
        vmMessageCallbacks.remove(callback);
    }

    /**
     * Same as addVmMessageCallback; unregisterVmMessageCallback likewise matches
     * removeVmMessageCallback.
     */
    public void registerVmMessageCallback(VMBridge.VmMessageCallback callback) {
        addVmMessageCallback(callback);
    }

    public void unregisterVmMessageCallback(VMBridge.VmMessageCallback callback) {
        removeVmMessageCallback(callback);
    }

    public void addRomDownloadListener(VMBridge.VmRomDownloadListener listener) {
        if (listener != null && !romDownloadListeners.contains(listener)) {
            romDownloadListeners.add(listener);
        }
    }

    public void removeRomDownloadListener(VMBridge.VmRomDownloadListener listener) {
        romDownloadListeners.remove(listener);
    }
}
