/*
 * Manages one shared link to a car's Wi-Fi hotspot and the later connection to the car over that
 * link. A connect request saves the SSID, password and IP. On Q and above it asks
 * ConnectivityManager for a Wi-Fi network that has no internet; below Q it hands off to
 * WifiNetworkOwnerBelowQ. When the network arrives, it is passed to MdnsClient, and
 * tryConnectToServer is retried once a second through the main-thread handler. onResume opens a
 * five-minute window of scans every three seconds, and a scan that shows the saved SSID calls
 * reconnect. A manual-disconnect flag stops onResume from opening that window again.
 */
package net.fennora.carman.utils;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiNetworkSpecifier;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import java.net.InetAddress;
import java.net.UnknownHostException;

import compat.WifiNetworkSpecifierFactory;
import net.fennora.carman.bridge.ConnectBridge;
import net.fennora.carman.common.base.AppContext;
import net.fennora.carman.ThreadUtils;
import net.fennora.carman.sdk_communication.PxcManager;
import net.fennora.carman.sdk_communication.MdnsClient;

/**
 * Singleton obtained through getInstance. Its state is touched from the main thread, the network
 * callback thread and pool threads, which is why the shared flags and network fields are volatile.
 */
public class WifiNetworkOwner {

    @Nullable
    private BroadcastReceiver mScanResultsReceiver;

    /**
     * Scheduled 30 s after the hotspot connects. Running it calls dismissMirroringDialog(false),
     * which also reports a timeout. It is held as a field so that cancelDelayed can remove this
     * exact instance.
     */
    @NonNull
    private final Runnable mMirroringTimeoutRunnable = () -> dismissMirroringDialog(false);
    @Nullable
    private WifiNetworkOwnerCallback mWifiNetworkOwnerCallback;
    /**
     * Written by the network callbacks and read on pool threads in tryConnectToServer and on the
     * main handler. A non-null value means the hotspot is up and bound to this app.
     */
    @Nullable
    private volatile Network mNetwork;
    /**
     * The request that is registered right now. Each callback compares itself with this field, so
     * events from a replaced request are ignored.
     */
    @Nullable
    private volatile ConnectivityManager.NetworkCallback mNetworkCallback;
    private final WifiManager mWifiManager;
    private final ConnectivityManager mConnectivityManager;
    private static final String TAG = "WifiNetworkOwner";
    /**
     * Target host for tryConnectToServer, set through setIpAddress. requestWifiConnection persists
     * whatever value is here, so it must be set before that call.
     */
    @Nullable
    private String mIpAddress;
    private static final String SP_SSID = "ap_reconnect_ssid";
    private static final String SP_PWD = "ap_reconnect_pwd";
    private static final String SP_IP = "ap_reconnect_ip";
    /**
     * 5 × 60 × 1000 = 300,000 ms, the length of the scan-and-reconnect window that onResume opens.
     */
    private static final long RECONNECT_WINDOW_MS = 5 * 60 * 1000L;

    /**
     * Counts the handler's message-2 retries after the Wi-Fi connects. It is reset to 0 when the
     * hotspot connects and when the retry loop stops.
     */
    private int mConnectRetryCount = 0;
    private static final int MAX_CONNECT_RETRY = 5;

    /**
     * Removes only the pending scan ticks (message 1), not the connect retries (message 2).
     * Zeroing the deadline makes both the handler and the scan receiver treat the window as
     * closed. The receiver is then unregistered.
     */
    private void cancelReconnectWindow() {
        mReconnectHandler.removeMessages(1);
        mApReconnectDeadline = 0;
        unregisterScanReceiver();
    }

    /**
     * Double-checked locking. A second thread that enters the synchronized block sees the instance
     * already built, and the volatile field makes the fully constructed object visible.
     */
    public static WifiNetworkOwner getInstance() {
        if (mInstance == null) {
            synchronized (WifiNetworkOwner.class) {
                if (mInstance == null) {
                    mInstance = new WifiNetworkOwner();
                }
            }
        }
        return mInstance;
    }

    /**
     * Uses the application context, so the system services live as long as the process and not as
     * long as an activity.
     */
    private WifiNetworkOwner() {
        Application application = AppContext.getApplication();
        mConnectivityManager = (ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE);
        mWifiManager = (WifiManager) application.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * Retries the saved hotspot without user action. It runs from the scan receiver and from
     * onResume. It returns early if a retry is already running, a request or network already
     * exists, no SSID is saved, or the car connector is already connected.
     */
    public void reconnect() {
        if (mReconnecting) {
            L.d(TAG, "reconnect: already trying, skip");
            return;
        }
        if (mNetworkCallback != null || mNetwork != null) {
            L.d(TAG, "reconnect: already connected or connecting, skip");
            return;
        }
        Application application = AppContext.getApplication();
        String ssid = SpUtil.getString(application, SP_SSID, "");
        String pwd = SpUtil.getString(application, SP_PWD, "");
        String ip = SpUtil.getString(application, SP_IP, "");
        if (TextUtils.isEmpty(ssid)) {
            L.d(TAG, "reconnect: no saved ap info");
            return;
        }
        if (PxcManager.getInstance(application).getCarConnector().isConnected()) {
            L.d(TAG, "reconnect: pxc already connected, skip");
            return;
        }
        // Set before the request starts. On Q and above it is cleared by onAvailable, onLost,
        // onUnavailable or a requestNetwork exception.
        mReconnecting = true;
        L.d(TAG, "reconnect: ssid=" + ssid + " ip=" + ip);
        // Restores the saved IP so tryConnectToServer has a target once the network comes up. An
        // empty string here makes tryConnectToServer return early.
        setIpAddress(ip);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Passing reconnect=true makes a failed attempt silent: it schedules another scan
            // instead of reporting to ConnectBridge and the UI callback.
            ThreadUtils.postOnMainThread(() -> requestWifiConnectionInner(ssid, pwd, true), 500);
        } else {
            new WifiNetworkOwnerBelowQ().requestWifiConnection(ssid, pwd);
            // 添加超时机制，防止永久阻塞
            mReconnectHandler.postDelayed(() -> {
                mReconnecting = false;
                L.d(TAG, "reconnect: pre-Q timeout, reset mReconnecting");
            }, 10000);
        }
    }

    /**
     * Connect request started by the user. It clears the manual-disconnect flag, closes any
     * reconnect window and saves the SSID, password and current mIpAddress for later reconnects. A
     * null mIpAddress is saved as an empty string.
     */
    public void requestWifiConnection(String ssid, String pwd) {
        mManualDisconnect = false;
        cancelReconnectWindow();
        saveApInfo(ssid, pwd, mIpAddress);
        int currentOsVersion = Build.VERSION.SDK_INT;
        L.d(TAG,"current os version is: " + currentOsVersion);
        if (currentOsVersion >= Build.VERSION_CODES.Q) {
            // Q版本以上方法；
            if (mWifiNetworkOwnerCallback != null) {
                mWifiNetworkOwnerCallback.showConnectingDialog();
            }
            // reconnect=false, so on failure ConnectBridge and the callback both hear
            // apConnectResult(false).
            ThreadUtils.postOnMainThread(() -> requestWifiConnectionInner(ssid, pwd, false), 500);
        } else {
            // Q版本以下方法；
            WifiNetworkOwnerBelowQ wifiNetworkOwnerBelowQ = new WifiNetworkOwnerBelowQ();
            wifiNetworkOwnerBelowQ.requestWifiConnection(ssid, pwd);
        }
    }

    /**
     * Set by disconnect, notifyManualDisconnect and clearSavedApInfo, and cleared only by
     * requestWifiConnection. While it is true, onResume never opens a reconnect window.
     */
    private boolean mManualDisconnect = false;

    /**
     * End of the reconnect window, in System.currentTimeMillis() milliseconds. 0 means no window
     * is open.
     */
    private long mApReconnectDeadline = 0;
    private volatile boolean mReconnecting = false;

    public boolean hasSavedApInfo() {
        return !TextUtils.isEmpty(SpUtil.getString(AppContext.getApplication(), SP_SSID, ""));
    }

    /**
     * Idempotent. The receiver only calls reconnect while the window is open and the saved SSID
     * appears in the latest scan results. reconnect's own guards drop duplicate triggers.
     */
    private void registerScanReceiver() {
        if (mScanResultsReceiver != null) return;
        mScanResultsReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (mApReconnectDeadline != 0 && System.currentTimeMillis() <= mApReconnectDeadline) {
                    if (isSsidInRange()) {
                        L.d(TAG, "scan receiver: SSID found, try reconnect");
                        reconnect();
                    }
                }
            }
        };
        AppContext.getApplication().registerReceiver(mScanResultsReceiver,
                new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
    }

    /**
     * Context.unregisterReceiver throws IllegalArgumentException for a receiver that is not
     * registered. Swallowing it keeps repeated cancelReconnectWindow calls harmless.
     */
    private void unregisterScanReceiver() {
        if (mScanResultsReceiver != null) {
            try {
                AppContext.getApplication().unregisterReceiver(mScanResultsReceiver);
            } catch (IllegalArgumentException ignored) {
            }
            mScanResultsReceiver = null;
        }
    }

    /**
     * Compares the saved SSID exactly with each ScanResult.SSID, using the cached results from the
     * last scan. Returns false when nothing is saved, when the list is empty or null, or when
     * reading the list throws SecurityException.
     */
    @SuppressLint("MissingPermission")
    private boolean isSsidInRange() {
        String savedSsid = SpUtil.getString(AppContext.getApplication(), SP_SSID, "");
        if (TextUtils.isEmpty(savedSsid)) return false;
        try {
            java.util.List<android.net.wifi.ScanResult> results = mWifiManager.getScanResults();
            if (results == null || results.isEmpty()) {
                L.d(TAG, "isSsidInRange: scan results empty, skip");
                return false;
            }
            for (android.net.wifi.ScanResult result : results) {
                if (savedSsid.equals(result.SSID)) {
                    L.d(TAG, "isSsidInRange: found " + savedSsid);
                    return true;
                }
            }
            L.d(TAG, "isSsidInRange: not found " + savedSsid);
            return false;
        } catch (SecurityException e) {
            L.d(TAG, "isSsidInRange: no permission, skip: " + e.getMessage());
            return false;
        }
    }

    /**
     * Keeps the saved AP info, so hasSavedApInfo stays true. The set flag still stops onResume
     * from starting a window until the next requestWifiConnection.
     */
    public void notifyManualDisconnect() {
        mManualDisconnect = true;
        cancelReconnectWindow();
        L.d(TAG, "notifyManualDisconnect: manual disconnect, saved AP info preserved");

    }

    /**
     * After this, hasSavedApInfo is false and reconnect returns at its empty-SSID check.
     */
    public void clearSavedApInfo() {
        Application p = AppContext.getApplication();
        SpUtil.remove(p, SP_SSID);
        SpUtil.remove(p, SP_PWD);
        SpUtil.remove(p, SP_IP);
        mManualDisconnect = true;
        cancelReconnectWindow();
        L.d(TAG, "clearSavedApInfo");
    }

    /**
     * Closes the window and zeroes the deadline, so the next onResume may open a fresh five-minute
     * window.
     */
    public void onStop() {
        cancelReconnectWindow();
        L.d(TAG, "onStop: AP reconnect window cancelled");
    }

    /**
     * Runs on the main looper. Message 2 is the retry loop after connecting; message 1 is the scan
     * loop. Message 2 is handled before the deadline check because onAvailable closes the window
     * (deadline 0) just before starting the retries.
     */
    private final Handler mReconnectHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            if (msg.what == 2) {
                // Connect retry after successful Wi-Fi
                if (mNetwork != null && !PxcManager.getInstance(AppContext.getApplication()).getCarConnector().isConnected()
                        && mConnectRetryCount < MAX_CONNECT_RETRY) {
                    mConnectRetryCount++;
                    L.d(TAG, "connect retry: " + mConnectRetryCount + "/" + MAX_CONNECT_RETRY);
                    ThreadUtils.getInstance().executeOnPool(() -> tryConnectToServer());
                    sendEmptyMessageDelayed(2, 1000);
                } else {
                    L.d(TAG, "connect retry stop: network=" + (mNetwork != null) + " count=" + mConnectRetryCount);
                    mConnectRetryCount = 0;
                }
                return;
            }
            // Scan ticks that arrive after cancelReconnectWindow or after the deadline end the
            // loop here, because nothing is rescheduled.
            if (mApReconnectDeadline == 0 || System.currentTimeMillis() > mApReconnectDeadline) {
                L.d(TAG, "AP reconnect window expired, stop retry");
                return;
            }
            if (msg.what == 1) {
                // Skips startScan while a connection attempt is in flight, but keeps ticking.
                // Example: 300,000 / 3000 gives at most about 100 ticks per window.
                if (!mReconnecting) {
                    try {
                        mWifiManager.startScan();
                    } catch (SecurityException e) {
                        L.d(TAG, "startScan no permission: " + e.getMessage());
                    }
                } else {
                    L.d(TAG, "AP reconnect mReconnecting, stop startScan");
                }
                sendEmptyMessageDelayed(1, 3000);
            }
        }
    };

    /**
     * Order of checks: manual disconnect, then car already connected or nothing saved, then a
     * window already open. Only after all of these does it open a new window, check the cached
     * scan once, and start the 3 s scan loop.
     */
    public void onResume() {
        // 已经手动断开，则不尝试重连车机
        if (mManualDisconnect) {
            L.d(TAG, "onResume: manual disconnect, skip reconnect");
            return;
        }
        if (PxcManager.getInstance(AppContext.getApplication()).getCarConnector().isConnected()
                || !hasSavedApInfo()) {
            L.d(TAG, "onResume: AP reconnect window not active");
            return;
        }
        if (mApReconnectDeadline > System.currentTimeMillis()) {
            L.d(TAG, "onResume: AP reconnect window already active");
            // The window is still open, so only the receiver is ensured; it is a no-op if already
            // registered. No second scan loop is started.
            registerScanReceiver();
            return;
        }
        L.d(TAG, "onResume: start AP reconnect 5-min window");
        // Clears any stray scan tick, so only the loop started at the end of this method runs.
        mReconnectHandler.removeMessages(1);
        mApReconnectDeadline = System.currentTimeMillis() + RECONNECT_WINDOW_MS;
        registerScanReceiver();
        if (isSsidInRange()) {
            L.d(TAG, "onResume: SSID already in range, try reconnect immediately");
            reconnect();
        }
        // First tick runs right away. Each tick then reschedules itself 3 s later until the
        // deadline passes.
        mReconnectHandler.sendEmptyMessage(1);
    }

    /**
     * 请求连接指定 SSID 的 Wi-Fi；reconnect 为 true 时失败不回调，稍后重新扫描
     */
    @RequiresApi(api = Build.VERSION_CODES.Q)
    private void requestWifiConnectionInner(String ssid, String pwd, boolean reconnect) {
        // A passphrase is set only when pwd is non-empty; otherwise the specifier describes an
        // open network.
        WifiNetworkSpecifier.Builder builder = WifiNetworkSpecifierFactory.newBuilder()
                .setSsid(ssid);
        if (!TextUtils.isEmpty(pwd)) {
            builder.setWpa2Passphrase(pwd);
        }
        WifiNetworkSpecifier wifiNetworkSpecifier = builder.build();

        // The request drops INTERNET so a hotspot without an uplink can satisfy it. The resulting
        // network is not made the default, which is why it is passed explicitly to MdnsClient.
        NetworkRequest request = new NetworkRequest.Builder()
                .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                .setNetworkSpecifier(wifiNetworkSpecifier)
                .removeCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_RESTRICTED)
                .addCapability(NetworkCapabilities.NET_CAPABILITY_TRUSTED)
                .build();

        // Drops the previous request before replacing it, so at most one request is registered at
        // a time.
        unregisterNetworkCallback(mNetworkCallback);
        mNetworkCallback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(@NonNull Network network) {
                super.onAvailable(network);
                // 这个回调当前可能没有被销毁，先辨别一下；
                if (mNetworkCallback != this) {
                    return;
                }
                // From this point the network is in use: MdnsClient and mNetwork get it, and one
                // immediate server attempt runs on the pool.
                L.d(TAG, "Wi-Fi connected! Bound to this app.");
                mReconnecting = false;
                MdnsClient.getInstance().setApNetwork(network);
                mNetwork = network;
                ThreadUtils.getInstance().executeOnPool(() -> tryConnectToServer());
                // Posted to the main handler so window cancellation and the retry counter are
                // changed on the same thread that runs messages 1 and 2.
                mReconnectHandler.post(() -> {
                    cancelReconnectWindow();
                    mConnectRetryCount = 0;
                    mReconnectHandler.sendEmptyMessageDelayed(2, 1000);
                });
                if (null != mWifiNetworkOwnerCallback) {
                    mWifiNetworkOwnerCallback.dismissConnectingDialog();
                    mWifiNetworkOwnerCallback.apConnectResult(true, ssid);
                    mWifiNetworkOwnerCallback.showMirroringDialog();
                    // 30 s timeout for the mirroring dialog, cancelled by dismissMirroringDialog.
                    ThreadUtils.getInstance().executeDelayed(mMirroringTimeoutRunnable, 30 * 1000);
                }
            }

            @Override
            public void onLost(@NonNull Network network) {
                super.onLost(network);
                if (mNetworkCallback != this) {
                    return;
                }
                L.d(TAG, "Wi-Fi connection lost!");
                // Clears all connection state and unregisters this callback, which also nulls
                // mNetworkCallback. That lets reconnect pass its already-connecting check later.
                mReconnecting = false;
                mNetwork = null;
                MdnsClient.getInstance().setApNetwork(null);
                unregisterNetworkCallback(this);
            }

            @Override
            public void onUnavailable() {
                super.onUnavailable();
                if (mNetworkCallback != this) {
                    return;
                }
                // The field is cleared before unregisterNetworkCallback(this), so that call still
                // unregisters from ConnectivityManager but leaves the field alone.
                mReconnecting = false;
                mNetworkCallback = null;
                mNetwork = null;
                if (reconnect) {
                    L.d(TAG, "onUnavailable: reconnect retry in 5000ms, suppress failure callback");
                    // Replaces any pending scan tick with one 5 s out. If no window is open by
                    // then, the handler drops it.
                    mReconnectHandler.removeMessages(1);
                    mReconnectHandler.sendEmptyMessageDelayed(1, 5000);
                    return;
                }
                L.w(TAG, "Wi-Fi connection failed!");
                ConnectBridge.getImpl().onApConnectFailed(ssid);
                if (null != mWifiNetworkOwnerCallback) {
                    mWifiNetworkOwnerCallback.dismissConnectingDialog();
                    mWifiNetworkOwnerCallback.apConnectResult(false, ssid);
                }
                unregisterNetworkCallback(this);
            }
        };
        L.d(TAG, "requestWifiConnectionInner: ssid=" + ssid + " suppress=" + reconnect);
        try {
            // If the request throws, both fields are reset so a later reconnect or
            // requestWifiConnection can start again.
            mConnectivityManager.requestNetwork(request, mNetworkCallback);
        } catch (Exception e) {
            L.e(TAG, "requestNetwork failed: " + e.getMessage());
            mReconnecting = false;
            mNetworkCallback = null;
        }
    }

    private static volatile WifiNetworkOwner mInstance;

    /**
     * A null or empty password or IP is stored as an empty string. The SSID is stored as given.
     */
    private void saveApInfo(String ssid, String pwd, String ip) {
        Application p = AppContext.getApplication();
        SpUtil.put(p, SP_SSID, ssid);
        SpUtil.put(p, SP_PWD, TextUtils.isEmpty(pwd) ? "" : pwd);
        SpUtil.put(p, SP_IP, TextUtils.isEmpty(ip) ? "" : ip);
        L.d(TAG, "saveApInfo ssid=" + ssid + " ip=" + ip);
    }

    /**
     * 连接上车机热点后，主动调用此方法，尝试连接车机。
     */
    public void tryConnectToServer() {
        // Runs on a pool thread, both from onAvailable and from the message-2 retries. It needs a
        // live mNetwork and a non-empty mIpAddress, and otherwise returns without effect.
        L.d(TAG, "tryConnectToServer(): " + mIpAddress);

        if (null == mConnectivityManager) {
            return;
        }
        if (null == mNetwork) {
            L.w(TAG, "network is null!");
            return;
        }

        if (TextUtils.isEmpty(mIpAddress)) {
            L.w(TAG, "ip is null!");
            return;
        }

        NetworkCapabilities networkCapabilities = mConnectivityManager.getNetworkCapabilities(mNetwork);
        if (null == networkCapabilities) {
            L.w(TAG, "NetworkCapabilities is null!");
            return;
        }

        // The hotspot's interface name is passed to MdnsClient together with the address.
        // InetAddress.getByName parses a literal IP directly, but would do a lookup for a
        // hostname.
        LinkProperties linkProperties = mConnectivityManager.getLinkProperties(mNetwork);
        if (null != linkProperties) {
            String interfaceName = linkProperties.getInterfaceName();
            L.d(TAG, "Interface Name: " + interfaceName);
            try {
                InetAddress hostAddress = InetAddress.getByName(mIpAddress);
                L.d(TAG, "connectByAp: " +
                        MdnsClient.getInstance().connectByAp(hostAddress, PORT_OF_BUILTIN, interfaceName));
            } catch (UnknownHostException e) {
                L.e(TAG, e);
            }
        } else {
            L.w(TAG, "LinkProperties is null!");
        }
    }

    /**
     * Fixed port for the car-side server used by connectByAp.
     */
    private static final int PORT_OF_BUILTIN = 10930;

    public void setIpAddress(@Nullable String ip) {
        mIpAddress = ip;
    }

    @Nullable
    public String getSsId() {
        return SpUtil.getString(AppContext.getApplication(), SP_SSID, "");
    }

    /**
     * Marks the disconnect as manual before tearing down, so onResume will not start reconnecting.
     * On Q and above, unregistering the callback releases the requested network.
     */
    public void disconnect() {
        mManualDisconnect = true;
        cancelReconnectWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            unregisterNetworkCallback();
        } else {
            // 清除已保存的残留SSID，避免系统自动重连
            String savedSsid = SpUtil.getString(AppContext.getApplication(), SP_SSID, "");
            if (!TextUtils.isEmpty(savedSsid)) {
                removeExistingNetwork(savedSsid);
            }
            mWifiManager.disconnect();
        }
        L.d(TAG, "disconnect");
    }

    /**
     * Q版本以上需要在连接成功之后，主动调用此方法，断开当前连接；
     */
    public void unregisterNetworkCallback() {
        // Also clears mNetwork, so tryConnectToServer and the message-2 retries stop.
        unregisterNetworkCallback(mNetworkCallback);
        mNetwork = null;
    }

    /**
     * Accepts null. The field is cleared only when the given callback is the current one, so
     * unregistering a stale callback never drops the live request.
     */
    private void unregisterNetworkCallback(@Nullable ConnectivityManager.NetworkCallback networkCallback) {
        if (null == networkCallback) {
            return;
        }
        L.d(TAG, "unregisterNetworkCallback");
        mConnectivityManager.unregisterNetworkCallback(networkCallback);
        if (mNetworkCallback == networkCallback) {
            mNetworkCallback = null;
        }
    }

    public void setWifiNetworkOwnerCallback(@Nullable WifiNetworkOwnerCallback callback) {
        mWifiNetworkOwnerCallback = callback;
    }

    /**
     * Manual dismissal only hides the dialog. The timeout path, passing false, also reports
     * onMirroringTimeout. Either way the pending timeout is cancelled first.
     */
    public void dismissMirroringDialog(boolean isManualDismiss) {
        ThreadUtils.getInstance().cancelDelayed(mMirroringTimeoutRunnable);

        if (null != mWifiNetworkOwnerCallback) {
            mWifiNetworkOwnerCallback.dismissMirroringDialog();
            if (!isManualDismiss) {
                mWifiNetworkOwnerCallback.onMirroringTimeout();
            }
        }
    }

    @Nullable
    public Network getNetwork() {
        return mNetwork;
    }


    /**
     * Saved configurations store the SSID wrapped in quotes, so the name is quoted before
     * comparing. Every match is removed and the configuration saved after each one.
     */
    @SuppressLint("MissingPermission")
    private void removeExistingNetwork(String ssid) {
        String quotedSsid = "\"" + ssid + "\"";
        java.util.List<WifiConfiguration> configuredNetworks = mWifiManager.getConfiguredNetworks();
        if (configuredNetworks != null) {
            for (WifiConfiguration config : configuredNetworks) {
                if (quotedSsid.equals(config.SSID)) {
                    mWifiManager.removeNetwork(config.networkId);
                    mWifiManager.saveConfiguration();
                    L.d(TAG, "removeExistingNetwork: removed " + ssid);
                }
            }
        }
    }

}
