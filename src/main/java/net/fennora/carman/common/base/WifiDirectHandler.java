/*
 * Drives a Wi-Fi Direct connection to one peer through a singleton and reports progress to a
 * ConnectingView. connectToDevice runs connectRunnable on the pool, which clears any pending
 * invitation to the peer and then issues the connect with a ConnectActionListener. An accepted
 * request schedules ConnectTimeoutTask 15 s later; it rescans, sets targetDeviceAddress and calls
 * waitRetryConnect. That method waits up to 15 s on a dedicated handler thread for
 * offerTargetDevice to deliver the same peer. It then stops if the peer is connected, retries with
 * connectFailedRunnable as a 15 s failure timer, or fails. The autoConnecting flag blocks new
 * attempts until resetAutoConnectState clears it, which onConnectFailed calls.
 */
package net.fennora.carman.common.base;

import android.content.Context;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import app.debug.DebugManager;

import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import net.fennora.carman.ParameterTask;
import net.fennora.carman.ThreadUtils;
import net.fennora.carman.sdk_communication.CarConnection;
import net.fennora.carman.sdk_communication.PxcManager;
import net.fennora.carman.utils.L;
import net.fennora.carman.utils.SpUtil;

public class WifiDirectHandler {

    private static final String TAG = "WifiDirectHandler";

    private ConnectingView callback;
    private static WifiDirectHandler instance;
    /**
     * Set by setCancelled; it makes a running waitRetryConnect task drop whatever its poll
     * returns. waitRetryConnect clears it when it starts.
     */
    private final AtomicBoolean cancelled = new AtomicBoolean(false);
    /**
     * Capacity 1, so it holds at most one matching peer. Further offers fail until the waiting
     * task takes the peer or waitRetryConnect clears the queue.
     */
    private final LinkedBlockingQueue<WifiP2pDevice> deviceQueue = new LinkedBlockingQueue<>(1);

    /**
     * True from the moment connectRunnable starts an attempt until resetAutoConnectState or an
     * exception in connectRunnable clears it. connectToDevice skips while it is set.
     */
    private final AtomicBoolean autoConnecting = new AtomicBoolean(false);
    private final ParameterTask connectRunnable = new ParameterTask() {

        private WifiP2pDevice device;

        @Override
        public WifiP2pDevice getParameter() {
            return device;
        }

        public void setDevice(WifiP2pDevice device) {
            if (device != null) {
                L.d(TAG, "setParameter:" + device.deviceName);
            } else {
                L.d(TAG, "setParameter:null");
            }
            this.device = device;
        }

        @Override
        public void setParameter(Object param) {
            setDevice((WifiP2pDevice) param);
        }

        @Override
        public void run() {
            // compareAndSet lets only one run proceed. A second run while an attempt is active
            // returns without touching the flag.
            if (!autoConnecting.compareAndSet(false, true)) {
                L.d(TAG, "mConnectRunnable is running ");
                return;
            }
            try {
                if (device != null) {
                    doConnect(device);
                }
            } catch (Exception e) {
                L.e(TAG, e);
                autoConnecting.set(false);
                notifyDisconnected();
            } finally {
                // Discovery is stopped after every attempt that got past the flag check, whether
                // doConnect returned or threw.
                CloudDeviceManager.getInstance(AppContext.getApplication()).stopDiscovery();
            }
        }
    };
    private final Runnable reconnectTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            // Runs 35 s after handleReconnectBusiness. It only reports progress if the car link
            // is still down by then.
            if (PxcManager.getInstance(AppContext.getApplication()).getCarConnector().isConnected()) {
                return;
            }
            int transType = CarConnection.getTransportType();
            L.d(TAG, "reconnectTimeoutRunnable run, transportType: " + transType);
            if (callback != null) {
                callback.updateProgress(transType);
            }
        }
    };

    private final ParameterTask connectTimeoutRunnable = new ConnectTimeoutTask(this);
    private final ParameterTask connectFailedRunnable = new ParameterTask() {

        private String deviceName;

        @Override
        public String getParameter() {
            return deviceName;
        }

        @Override
        public void setParameter(Object param) {
            setDeviceName((String) param);
        }

        public void setDeviceName(String deviceName) {
            this.deviceName = deviceName;
        }

        @Override
        public void run() {
            L.d(TAG, "connectFailedRunnable run");
            // Reason -1 is logged as TIME_OUT and also makes onConnectFailed cancel the platform
            // connect.
            onConnectFailed(AppContext.getApplication(), deviceName, -1);
        }
    };
    private final Runnable mirrorTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            L.d(TAG, "mMirrorTimeoutRunnable run");
            // After the 30 s mirror wait, a connected car link only logs; otherwise the view gets
            // onConnectSuccess. The loading dialog is dismissed either way.
            if (PxcManager.getInstance(AppContext.getApplication()).getCarConnector().isConnected()) {
                L.i(TAG, "pxc is connected");
            } else if (callback != null) {
                callback.onConnectSuccess();
            }
            dismissMirrorLoadingDialog();
        }
    };
    private Handler handler;
    /**
     * The address waitRetryConnect waits for. ConnectTimeoutTask sets it, it is cleared once the
     * poll returns, and offerTargetDevice checks it.
     */
    String targetDeviceAddress;

    private WifiDirectHandler(Context context) {
    }

    public static WifiDirectHandler getInstance(Context context) {
        if (instance == null) {
            synchronized (WifiDirectHandler.class) {
                if (instance == null) {
                    instance = new WifiDirectHandler(context);
                }
            }
        }
        return instance;
    }

    public boolean isAutoConnecting() {
        return autoConnecting.get();
    }

    /**
     * Tells the view via onConnectStart, then cancels three delayed tasks: the 15 s timeout, the
     * 15 s failure timer and the 35 s reconnect report. mirrorTimeoutRunnable is cancelled
     * separately.
     */
    public void removeConnectCallbacks() {
        notifyDisconnected();
        ThreadUtils.getInstance().cancelDelayed(connectTimeoutRunnable);
        ThreadUtils.getInstance().cancelDelayed(connectFailedRunnable);
        ThreadUtils.getInstance().cancelDelayed(reconnectTimeoutRunnable);
    }

    public void removeMirrorTimeout() {
        L.d(TAG, "removeMirrorTimeoutRunnable");
        ThreadUtils.getInstance().cancelDelayed(mirrorTimeoutRunnable);
    }

    public void resetAutoConnectState() {
        L.d(TAG, "resetAutoConnectState: " + isAutoConnecting());
        if (isAutoConnecting()) {
            autoConnecting.set(false);
            // Clears the remembered device, so a later run of connectRunnable without a new
            // setParameter does not connect.
            connectRunnable.setParameter(null);
        }
    }

    public synchronized void setCallback(ConnectingView callback) {
        this.callback = callback;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled.set(cancelled);
    }

    public void showConnectingDialog(Context context) {
        if (callback != null) {
            L.d(TAG, "showConnectingDialog = " + callback);
            callback.showConnectingDialog();
        }
    }

    public void showEcConnecting(String deviceName) {
        L.d(TAG, "showEcConnecting-> " + null);
        if (callback != null) {
            callback.showError(deviceName);
        }
        // Cancelling and then scheduling restarts the 30 s mirror timeout on each call.
        ThreadUtils.getInstance().cancelDelayed(mirrorTimeoutRunnable);
        ThreadUtils.getInstance().executeDelayed(mirrorTimeoutRunnable, 30 * 1000);
    }

    public void cancelConnecting(boolean isReset) {
        if (isReset) {
            L.i(TAG, "cancel");
        }
    }

    public void offerTargetDevice(WifiP2pDevice device) {
        // Only the peer named by targetDeviceAddress is queued; others are ignored.
        if (!TextUtils.equals(device.deviceAddress, targetDeviceAddress)) {
            return;
        }
        boolean offerRet = deviceQueue.offer(device);
        L.d(TAG, "mDeviceQueue.size:" + deviceQueue.size() + ", add result:" + offerRet);
    }

    public void connectToDevice(Context context, WifiP2pDevice device, boolean isFromView) {
        // Only one attempt runs at a time; this request is dropped, not queued.
        if (isAutoConnecting()) {
            L.v(TAG, "WifiP2pManager is doing connecting, skip connect to " + device.deviceName);
            return;
        }
        DebugManager.getInstance().putExtra("connectToDevice_WifiP2pDevice", System.currentTimeMillis());
        showConnectingDialog(context);
        L.d(TAG, "connect to device:" + device.deviceName + " , " + device.deviceAddress + ",fromView:" + isFromView);
        connectRunnable.setParameter(device);
        ThreadUtils.getInstance().executeOnPool(connectRunnable);
        CloudDeviceManager.getInstance(AppContext.getApplication()).onFindDeviceP2p(device.deviceName, "connectToDevice");
    }

    void retryConnectWithTimeout(WifiP2pDevice device) {
        cancelConnecting(false);
        connectTimeoutRunnable.setParameter(device);
        // Arms ConnectTimeoutTask for 15 s after the platform accepted the request.
        // removeConnectCallbacks cancels it.
        ThreadUtils.getInstance().executeDelayed(connectTimeoutRunnable, 15 * 1000);
    }

    public void release() {
        // Nulls the singleton so the next getInstance builds a fresh handler, and stops the retry
        // handler thread.
        WifiDirectHandler.instance = null;
        if (handler != null) {
            handler.getLooper().quit();
            handler = null;
        }
    }

    void waitRetryConnect(final String deviceName) {
        L.d(TAG, "waitRetryConnect to:" + deviceName);
        cancelled.set(false);
        deviceQueue.clear();
        // The retry thread is created once and reused, so posts from repeated calls run one after
        // another; release quits it.
        if (this.handler == null) {
            HandlerThread handlerThread = new HandlerThread("waitRetryConnect-thread");
            handlerThread.start();
            this.handler = new Handler(handlerThread.getLooper());
            L.d(TAG, "new handler to execute:" + handler);
        } else {
            L.d(TAG, "use current handler to execute:" + handler);
        }
        handler.post(() -> {
            try {
                // Blocks the handler thread for up to 15 s waiting for offerTargetDevice. The
                // target is cleared as soon as the wait ends, so later scan results are no longer
                // queued.
                WifiP2pDevice device = deviceQueue.poll(15, TimeUnit.SECONDS);
                targetDeviceAddress = null;
                if (cancelled.get()) {
                    return;
                }
                if (device != null) {
                    // Already connected, so there is nothing to retry: pending timers are
                    // cancelled and the attempt flag is reset without reporting failure.
                    if (device.status == WifiP2pDevice.CONNECTED) {
                        L.d(TAG, "target device is connected");
                        removeConnectCallbacks();
                        resetAutoConnectState();
                        return;
                    }
                    L.d(TAG, "retry connect to:" + device.deviceName);
                    // Retries with no listener. connectFailedRunnable reports failure 15 s later
                    // unless removeConnectCallbacks cancels it first.
                    WifiDirectService.connectToDevice(AppContext.getApplication(), device, null);
                    connectFailedRunnable.setParameter(device.deviceName);
                    ThreadUtils.getInstance().executeDelayed(connectFailedRunnable, 15 * 1000);
                } else {
                    // With the MAC check disabled, a missing peer is not treated as a failure and
                    // the attempt is left as it is.
                    if (WifiDirectService.disableMacCheck) {
                        L.w(TAG, "WifiDirect already connect!");
                        return;
                    } else {
                        L.w(TAG, "not found target device");
                    }
                    onConnectFailed(AppContext.getApplication(), deviceName, -1);
                }
            } catch (InterruptedException e) {
                L.e(TAG, e);
            }
        });
    }

    /**
     * Runs the given step directly unless the last scanned peer with the device's address is in
     * INVITED state; in that case it first cancels the platform connect. If the cancel succeeds,
     * the device is marked AVAILABLE and the step runs. If it fails, failOnCancelErr chooses
     * between reporting failure and arming the 15 s timeout again.
     */
    void cancelPendingConnect(Context context, WifiP2pDevice device, Runnable runnable, boolean failOnCancelErr) {
        boolean isContainsDiffDevice = false;
        WifiDirectScanner scanner = WifiDirectScanner.getInstance(context);
        List<WifiPeer> peers = scanner.getPeers();
        // the last peer with the same address decides whether an invitation is pending
        for (WifiPeer peer : peers) {
            if (!TextUtils.equals(device.deviceAddress, peer.getWifiP2pDevice().deviceAddress)) {
                continue;
            }
            // For example, peers A INVITED then A AVAILABLE leave the flag false, while the
            // reverse order leaves it true.
            if (peer.getWifiP2pDevice().status == WifiP2pDevice.INVITED) {
                isContainsDiffDevice = true;
                continue;
            }
            isContainsDiffDevice = false;
        }
        if (isContainsDiffDevice) {
            WifiDirectService.cancelConnect(context, new WifiP2pManager.ActionListener() {
                @Override
                public void onSuccess() {
                    L.d(TAG, "cancelConnect success, reset device status");
                    device.status = WifiP2pDevice.AVAILABLE;
                    runnable.run();
                }

                @Override
                public void onFailure(int reason) {
                    L.e(TAG, "cancelConnect failed:" + reason);
                    if (failOnCancelErr) {
                        onConnectFailed(context, device.deviceName, reason);
                    } else {
                        retryConnectWithTimeout(device);
                    }
                }
            });
        } else {
            runnable.run();
        }
    }

    private void doConnect(WifiP2pDevice device) {
        final Context context = AppContext.getApplication();
        if (context == null) {
            L.d(TAG, "context is null");
            return;
        }
        // failOnCancelErr is false here, so a failed invitation cancel re-arms the 15 s timeout
        // instead of failing straight away.
        cancelPendingConnect(context, device, () -> WifiDirectService.connectToDevice(context, device, new ConnectActionListener(WifiDirectHandler.this, device, context)), false);
    }

    /**
     * Ends an attempt. It resets the flag, shows the device name through showMessage, cancels the
     * delayed connect tasks and restarts the cloud Wi-Fi Direct executor. Only reason -1, the code
     * this class uses for its own timeouts, also cancels the platform connect; reasons reported by
     * the platform skip that step.
     */
    void onConnectFailed(Context context, String deviceName, int reason) {
        L.w(TAG, "connect fail:" + describeFailureReason(reason));
        resetAutoConnectState();
        cancelConnecting(false);
        if (callback != null) {
            callback.showMessage(deviceName);
        }
        removeConnectCallbacks();
        CloudDeviceManager.getInstance(AppContext.getApplication()).startWifiDirectExecutor(false);
        if (reason == -1) {
            WifiDirectService.cancelConnect(context, new WifiP2pManager.ActionListener() {
                @Override
                public void onFailure(int reason) {
                    L.w(TAG, "cancelConnect fail: " + reason);
                }

                @Override
                public void onSuccess() {
                    L.d(TAG, "cancelConnect success");
                }
            });
        }
    }

    private void notifyDisconnected() {
        if (callback != null) {
            callback.onConnectStart();
        }
    }

    private String describeFailureReason(int reason) {
        String err = null;
        // Any code outside the three WifiP2pManager constants, including the -1 used by the
        // timeouts, reads as TIME_OUT.
        switch (reason) {
            case WifiP2pManager.BUSY:
                err = "BUSY";
                break;
            case WifiP2pManager.ERROR:
                err = "ERROR";
                break;
            case WifiP2pManager.P2P_UNSUPPORTED:
                err = "P2P_UNSUPPORTED";
                break;
            default:
                err = "TIME_OUT";
                break;
        }
        return err;
    }

    public void dismissMirrorLoadingDialog() {
        L.d(TAG, "dismissMirrorLoadingDialog...");
        if (callback != null) {
            callback.onConnectFail();
        }
    }

    public ConnectingView getCallback() {
        return callback;
    }

    /**
     * 处理回连业务
     */
    public void handleReconnectBusiness(Context context) {
        L.d(TAG, "handleReconnectBusiness() saved mac address:"
            + SpUtil.getString(context, "wifi_direct_mac_address", null)
            + " discover isStopped:" + WifiDirectService.autoConnectEnabled);
        L.d(TAG, "handleReconnectBusiness wait connect to last saved device");
        showConnectingDialog(context);
        // removeConnectCallbacks cancels this report.
        ThreadUtils.getInstance().executeDelayed(reconnectTimeoutRunnable, 35 * 1000);
    }
}
