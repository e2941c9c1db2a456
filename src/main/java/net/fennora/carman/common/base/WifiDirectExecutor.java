/*
 * Runs repeated Wi-Fi Direct discovery cycles on a dedicated HandlerThread, along with a one-off
 * scan for the UI. startBackgroundScan chooses timings by channel, checks its preconditions, stops
 * the current scan and, 200ms after the stop completes, computes how many cycles fit and posts
 * START. ScanHandler then alternates START, which begins discovery and schedules STOP, with STOP,
 * which ends discovery and schedules START after a pause, until the count runs out. A token
 * discards deferred starts made stale by stopExecutor or a newer start. The fields are volatile
 * because both callers and the handler thread touch them.
 */
package net.fennora.carman.common.base;

import android.app.Application;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.Nullable;

import net.fennora.carman.ThreadUtils;
import net.fennora.carman.bridge.BleBridge;
import net.fennora.carman.sdk_communication.PxcManager;
import net.fennora.carman.utils.ChannelUtil;
import net.fennora.carman.utils.L;
import net.fennora.carman.utils.WeakReferenceHandler;

public class WifiDirectExecutor {
    /**
     * Total background window, replaced on every background start.
     */
    private volatile int backgroundScanDurationMs = 300 * 1000;    // 只扫描5分钟
    /**
     * Set to the window divided by (discover + pause) and decremented on each START.
     */
    private volatile int remainingScans;                 // 剩余几次扫描
    private volatile int discoverDurationMs = 8 * 1000;     // 扫描时长
    private volatile int discoverStopTimeMs = 2 * 1000;   // 扫描间隔
    /**
     * Incremented by each background start and by stopExecutor; a deferred start runs only if its
     * token is still the latest.
     */
    private volatile int backgroundScanToken;

    /**
     * Every START and STOP message is handled on the "wifidirect" thread started in the
     * constructor.
     */
    private final ScanHandler handler;

    private volatile boolean isBackgroundScanning = false;    // 正在后台扫描
    /**
     * Set once a UI scan starts; while it is true, background starts return early.
     */
    private volatile boolean isUiScanning = false;   // 正在扫描

    public WifiDirectExecutor(Context context) {
        final HandlerThread handlerThread = new HandlerThread("wifidirect");
        handlerThread.start();
        handler = new ScanHandler(this, handlerThread.getLooper());
    }

    /**
     * Either WifiDirectService.disableMacCheck or a connecting PXC connector counts as connected,
     * which suppresses background discovery.
     */
    private boolean isPxcOrWifiDirectConnected() {
        if (WifiDirectService.disableMacCheck) {
            L.w("WifiDirectExecutor", "wifi direct is connected");
            return true;
        }
        // 优先PXC，检查PXC是否正在连接
        if (PxcManager.getInstance(AppContext.getApplication()).getCarConnector().isConnecting()) {
            L.i("WifiDirectExecutor", "PXC is connecting");
            return true;
        }
        return false;
    }

    private boolean isWifiEnabled() {
        WifiManager mWifiManager;
        try {
            // Any failure while getting the Wi-Fi service is treated as Wi-Fi being off.
            mWifiManager =  (WifiManager) AppContext.getApplication().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            return mWifiManager.isWifiEnabled();
        } catch (Throwable e) {
            L.e("WifiDirectExecutor", e);
            return false;
        }
    }

    private void cancelHandlerMessages() {
        // Removes every pending START and STOP, which ends the current cycle chain.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Checks run in a fixed order and any failure returns without changes. isInit true allows a
     * restart while a background scan is running. The timings are written to fields before the
     * deferred start so the handler uses them.
     */
    private void startBackgroundScanInternal(int backgroundScanDurationMs, int discoverDurationMs, int discoverStopTimeMs, boolean isInit) {
        if (!isWifiEnabled()) {
            L.w("WifiDirectExecutor", "wifi is not open");
            return;
        }
        if (!WifiDirectUtil.canConnect5g()) {
            L.w("WifiDirectExecutor", "wifi disable");
            return;
        }
        if (isPxcOrWifiDirectConnected()) {
            L.w("WifiDirectExecutor", "pxc is connecting");
            return;
        }
        if (isUiScanning) {  // 如果正在上层扫描，不处理后台扫描
            L.d("WifiDirectExecutor", "UI scan is running");
            return;
        }
        if (!BleBridge.getImpl().getNeedScanWhenDisconnectEC()) {
            L.d("WifiDirectExecutor", "cant need scan when disconnect ec ");
            return;
        }
        if (!isInit && isBackgroundScanning) {  // 不是初始状态，如果正在后台扫描，不处理
            L.d("WifiDirectExecutor", "background scan is running");
            return;
        }
        this.backgroundScanDurationMs = backgroundScanDurationMs;
        this.discoverDurationMs = discoverDurationMs;
        this.discoverStopTimeMs = discoverStopTimeMs;
        cancelHandlerMessages();
        // Incrementing before the deferral means an older start that has not yet run sees a
        // mismatch and quits.
        final int token = ++backgroundScanToken;
        stopScannerThen(() -> {
            if (token != backgroundScanToken) {
                return;
            }
            // With the defaults this gives 300000/(8000+2000) = 30 cycles; with the channel
            // timings it gives 300000/(3000+1000) = 75.
            remainingScans = this.backgroundScanDurationMs / (this.discoverDurationMs + this.discoverStopTimeMs);
            // 发送开始搜索
            handler.sendEmptyMessage(ScanHandler.MSG_DISCOVER_START);
            isBackgroundScanning = true;
            L.d("WifiDirectExecutor", "startBackgroundScan: " + remainingScans);
        });
    }

    private void stopScannerThen(@Nullable Runnable runnable) {
        Application application = AppContext.getApplication();
        WifiDirectHandler wifiDirectHandler = WifiDirectHandler.getInstance(application);
        // While auto-connecting, neither the stop nor the runnable runs, so a requested start
        // never happens.
        if (wifiDirectHandler.isAutoConnecting()) {
            // 正在连接，就不去执行stop操作了
            L.w("WifiDirectExecutor", "not do stopScanner because wlan is connecting");
            return;
        }
        WifiDirectScanner wifiDirectScanner = WifiDirectScanner.getInstance(application);
        if (runnable != null) {
            // The runnable runs 200ms after the scanner reports the stop.
            wifiDirectScanner.stopScan(() -> ThreadUtils.getInstance().executeDelayed(runnable, 200));
        } else {
            wifiDirectScanner.stopScan(null);
        }
    }

    /**
     * Clears both flags and pending messages but, unlike stopExecutor, leaves the scanner and the
     * token untouched.
     */
    public void reset() {
        cancelHandlerMessages();
        isBackgroundScanning = isUiScanning = false;
        L.d("WifiDirectExecutor", "reset all state");
    }

    public void startDefaultBackgroundScan() {
        startBackgroundScan(false);
    }

    public void startBackgroundScan(boolean isInit) {
        Application application = AppContext.getApplication();
        boolean isHYTY126Channel = ChannelUtil.isCAFTP2PChannel(application);
        L.d("WifiDirectExecutor", "startBackgroundScan channel = "
                + ChannelUtil.getLinkChannel(application) + ", isHYTY126Channel = " + isHYTY126Channel);
        // The matching channel uses shorter 3s discovery with 1s pauses; every other channel uses
        // 8s and 2s.
        if (isHYTY126Channel) {
            discoverDurationMs = 3 * 1000;
            discoverStopTimeMs = 1 * 1000;
        } else {
            discoverDurationMs = 8 * 1000;
            discoverStopTimeMs = 2 * 1000;
        }
        startBackgroundScanInternal(300 * 1000, discoverDurationMs, discoverStopTimeMs, isInit);
    }

    /**
     * Resumes the UI scan if one was last active, otherwise the default background scan.
     */
    public void startSpecificScanner() {
        L.d("WifiDirectExecutor", "startSpecificScanner: " + isUiScanning);
        if (isUiScanning) {  // 上层UI扫描
            startUiScan();
        } else {
            startDefaultBackgroundScan();
        }
    }

    // 用于UI界面的扫描
    public void startUiScan() {
        if (!isWifiEnabled()) {
            L.w("WifiDirectExecutor", "wifi is not open");
            return;
        }
        if (!WifiDirectUtil.canConnect5g()) {
            return;
        }
        // Cancelling pending messages ends any background cycle before the single UI discovery
        // starts.
        cancelHandlerMessages();
        stopScannerThen(() -> {
            WifiDirectScanner wifiDirectScanner = WifiDirectScanner.getInstance(AppContext.getApplication());
            wifiDirectScanner.startScan(true, true);
            isUiScanning = true;
            L.d("WifiDirectExecutor", "startUIScan");
        });
    }

    public void stopExecutor() {
        // Bumping the token invalidates a deferred start, and zeroing the count makes any START
        // still being handled end the cycle.
        backgroundScanToken++;
        remainingScans = 0;
        isBackgroundScanning = false;
        cancelHandlerMessages();
        L.i("WifiDirectExecutor", "stop wifi direct executor");
        stopScannerThen(null);
    }

    /**
     * Holds the executor weakly, so messages are ignored once it has been collected.
     */
    private static class ScanHandler extends WeakReferenceHandler<WifiDirectExecutor> {
        public final static int MSG_DISCOVER_START = 1;
        public final static int MSG_DISCOVER_STOP = 2;

        ScanHandler(WifiDirectExecutor reference, Looper looper) {
            super(reference, looper);
        }

        @Override
        public void handleMessage(Message msg) {
            WifiDirectExecutor executor = mWeakReferenceInstance.get();
            if (executor == null) {
                L.w("WifiDirectExecutor", "executor is null");
                return;
            }
            final Application application = AppContext.getApplication();
            WifiDirectHandler wifiDirectHandler = WifiDirectHandler.getInstance(application);
            // A message dropped here schedules no follow-up, so the cycle ends and
            // isBackgroundScanning is cleared.
            if (wifiDirectHandler.isAutoConnecting()) {
                L.d("WifiDirectExecutor", "wifi direct is connecting");
                executor.isBackgroundScanning = false;
                return;
            }
            switch (msg.what) {
                case MSG_DISCOVER_START:
                    // The cycle ends when the count is exhausted, and this is the only place it
                    // ends normally.
                    if (executor.remainingScans <= 0) {
                        // 扫描结束
                        L.i("WifiDirectExecutor", "background scanner done");
                        executor.isBackgroundScanning = false;
                        return;
                    }
                    if (executor.isPxcOrWifiDirectConnected()) {
                        // 如果pxc connecting 或wifi direct已经连接上就不再开始搜索
                        executor.isBackgroundScanning = false;
                        return;
                    }
                    L.d("WifiDirectExecutor", "handleMessage: MSG_DISCOVER_START: " + executor.discoverDurationMs);
                    // 开始发现
                    WifiDirectScanner.getInstance(application).startScan(false, true);
                    // Cancelling before scheduling keeps at most one pending message.
                    executor.cancelHandlerMessages();
                    sendEmptyMessageDelayed(MSG_DISCOVER_STOP, executor.discoverDurationMs);
                    // Decrementing after each start means a count of 30 gives 30 discovery
                    // windows.
                    executor.remainingScans--;
                    break;

                case MSG_DISCOVER_STOP:
                    L.d("WifiDirectExecutor", "handleMessage: MSG_DISCOVER_STOP: executor.mDiscoverStopTime = " + executor.discoverStopTimeMs);
                    // STOP always schedules START, and the count is checked only there, so one
                    // last pause passes before the cycle ends.
                    WifiDirectScanner.getInstance(application).stopScan(null);
                    executor.cancelHandlerMessages();
                    sendEmptyMessageDelayed(MSG_DISCOVER_START, executor.discoverStopTimeMs);
                    break;

                default:
                    break;
            }
        }
    }
}
