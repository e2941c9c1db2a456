/*
 * A connection screen with three pages: explanation, in-progress with a 30-second progress bar,
 * and failure. It starts the routes chosen by ConnectJumpManager.connectType, which are BLE
 * scanning, Wi-Fi Direct discovery and pairing, or joining a hotspot. onCreate registers Wi-Fi and
 * Bluetooth state receivers, EventBus for some types, the PXC connect callbacks and the
 * BleDispatcher listener, and onDestroy removes each of them. BLE callbacks, ConnectStateListener
 * and EventBus strings set static flags on ConnectJumpManager and finish the layer once
 * isConnectedState reports the flags a type needs; a timeout or failure event switches to the
 * failure page.
 */
package app.ble3;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.net.wifi.p2p.WifiP2pDevice;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.layer.BleLocationBase;
import app.common.ToastHelper;
import app.navi.ui.KeyClickHandler;

import ble.BleDispatcher;

import blelistener.BleDeviceListener;

import java.net.URLDecoder;
import java.util.List;

import net.fennora.carman.ActivityStackManager;
import net.fennora.carman.ThreadUtils;
import net.fennora.carman.bluetooth.bean.IDevice;
import net.fennora.carman.bluetooth.bean.IErrorEvent;
import net.fennora.carman.common.base.WifiDirectHandler;
import net.fennora.carman.common.base.AppContext;
import net.fennora.carman.common.base.WifiDirectScanner;
import net.fennora.carman.common.base.WifiDirectService;
import net.fennora.carman.common.base.mirror.MirrorStandardDialog;
import net.fennora.carman.common.base.mirror.MirrorLayerFactory;
import net.fennora.carman.common.base.mirror.ToastUtil;
import net.fennora.carman.common.base.WifiDirectConnectHelper;
import net.fennora.carman.common.base.WifiPeer;
import net.fennora.carman.common.view.CommonTitleView;
import net.fennora.carman.sdk_communication.PxcManager;
import net.fennora.carman.sdk_communication.ConditionalRunnable;
import net.fennora.carman.utils.L;
import net.fennora.carman.utils.LocationUtils;
import net.fennora.carman.utils.PermissionCheck;
import net.fennora.carman.utils.SpUtil;
import net.fennora.carman.utils.WifiNetworkOwner;
import net.fennora.carman.utils.WifiUtls;
import net.fennora.motofun.ConnectJumpManager;
import net.fennora.motofun.HomeActivity;
import net.fennora.motofun.R;
import net.fennora.motofun.view.ConnectExplainView;
import net.fennora.motofun.view.ConnectFailView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ConnectingLayer extends BleLocationBase implements BleDeviceListener, ConnectExplainView.NextListener, ConnectFailView.RetryListener, CommonTitleView.TitleClickListener {

    private CommonTitleView titleView;
    /**
     * Created with no Looper argument, so it posts to the Looper of the thread that builds the
     * layer; progressRunnable runs on it.
     */
    private final Handler handler = new Handler();
    /**
     * With 100 ms steps the bar reaches 100 after 300 ticks, which is 30000 ms.
     */
    private final int connectTimeout = 30000; // 最大30秒
    private ConnectExplainView explainView;
    private ConnectFailView failView;
    private ConstraintLayout connectingLayout;
    /**
     * Milliseconds counted since the last startProgress, which resets it to zero.
     */
    private long elapsedTime = 0L;
    private ProgressBar progressBar;
    private final long progressStep = 100L; // 每100毫秒更新
    /**
     * Page ids used by showPage; ConnectStateListener passes the literal 3, which equals failPage.
     */
    private final int explainPage = 1;
    private final int connectingPage = 2;
    private final int failPage = 3;
    private int currentPage = 1;
    private String deviceName;
    private String macAddress;
    private String from;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_connecting;
    }

    /**
     * Package-private so ConnectStateListener can read and clear it.
     */
    boolean firstCheck = true;

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onCreate(View view) {
        super.onCreate(view);
        registerReceivers();
        // Other connect types never register, which is why onDestroy checks isRegistered before
        // unregistering.
        if (ConnectJumpManager.getInstance(getContext()).isWlanOnlyType() || ConnectJumpManager.getInstance(getContext()).isQrHotspotType() || ConnectJumpManager.getInstance(getContext()).isWlanBtType()) {
            EventBus.getDefault().register(this);
        }
        // One listener instance is added to both connectors, so a change on either one runs the
        // same check; onDestroy removes it from both.
        PxcManager.getInstance(getContext()).getCarConnector().addConnectCallback(connectStateListener);
        PxcManager.getInstance(getContext()).getLegacyConnector().addConnectCallback(connectStateListener);

        Bundle arguments = getArguments();
        if (arguments != null) {
            from = arguments.getString("from");
        }
        L.d(TAG(), "mFrom = " + from);
        initViews(view);
        showPage(explainPage);
        explainView.showStatus(ConnectJumpManager.getInstance(getContext()).connectType);
        // For type 1, when isSameBtDevice reports true, the layer closes as soon as setup ends.
        if (ConnectJumpManager.getInstance(getContext()).connectType == 1
                && ConnectJumpManager.getInstance(getContext()).isSameBtDevice()) {
            finish();
        }
    }

    /**
     * Each tick adds 100 ms and shows the percentage; at 100 it stops and shows the failure page
     * instead of rescheduling. If progressBar is null, progress stays 0 and the tick keeps
     * rescheduling without ever timing out.
     */
    private final Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            int progress = 0;
            if (null != progressBar) {
                progress = nextProgress();
                progressBar.setProgress(progress, true);
            }
            if (progress < 100) {
                handler.postDelayed(this, progressStep);
            } else {
                stopProgress();
                showPage(failPage);
            }
        }
    };

    /**
     * Integer percent of the timeout, for example 15000 ms gives 15000 * 100 / 30000 = 50; the
     * long product keeps the multiply from overflowing.
     */
    private int nextProgress() {
        elapsedTime += progressStep;
        return (int) (elapsedTime * 100L / connectTimeout);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceivers();
        // Removes any pending tick so it cannot touch views or show the failure page after
        // destroy.
        stopProgress();
        // Refreshes the home screen's Wi-Fi, Bluetooth and BLE status only when the top activity
        // is a HomeActivity.
        Activity currentActivity = ActivityStackManager.getInstance().getCurrentActivity();
        if (currentActivity instanceof HomeActivity) {
            HomeActivity homeActivity = (HomeActivity) currentActivity;
            homeActivity.refreshWifiStatus();
            homeActivity.refreshBtStatus();
            homeActivity.refreshBleStatus();
        }
        if (null != explainView) {
            explainView.onDestroy();
        }
        // The BLE listener is removed 200 ms later on the main thread, so callbacks that arrive
        // within that window still reach this layer.
        ThreadUtils.postOnMainThread(() -> {
            BleDispatcher.getInstance().removeListener(ConnectingLayer.this);
        }, 200);
        L.d(TAG(), "removeHudConnectListener");
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        PxcManager.getInstance(getContext()).getCarConnector().removeConnectCallback(connectStateListener);
        PxcManager.getInstance(getContext()).getLegacyConnector().removeConnectCallback(connectStateListener);
    }

    private void initViews(View view) {
        titleView = view.findViewById(R.id.ctv_title);
        connectingLayout = view.findViewById(R.id.cl_connecting);
        progressBar = view.findViewById(R.id.progressBar);
        //fail
        failView = view.findViewById(R.id.view_connect_fail);
        //explain
        explainView = view.findViewById(R.id.view_connect_explain);
        explainView.setListener(this);
        //set listener
        failView.setListener(this);
        titleView.setOnTitleClickListener(this);

        showPage(explainPage);

        // Pairs with the delayed removeListener in onDestroy; onScanDevice and the device
        // callbacks arrive through this registration.
        BleDispatcher.getInstance().addListener(this);
        L.d(TAG(), "setHudConnectListener");

    }

    /**
     * Resets the counter and bar, then schedules the first tick one step later.
     */
    private void startProgress() {
        elapsedTime = 0L;
        progressBar.setProgress(0);
        handler.postDelayed(progressRunnable, progressStep);
    }

    private void stopProgress() {
        handler.removeCallbacks(progressRunnable);
    }

    private void registerReceivers() {
        Log.i("tag", "sendReceiver");
        IntentFilter wifiIntentFilter = new IntentFilter();
        IntentFilter blueIntentFilter = new IntentFilter();
        wifiIntentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        wifiReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                final String action = intent.getAction();
                if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {
                    L.d(TAG(), "WIFI_STATE_CHANGED_ACTION");
                    // A missing extra defaults to DISABLING, which matches neither handled state,
                    // so nothing refreshes.
                    final int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_DISABLING);
                    // Refreshes the explain status only when Wi-Fi has settled on disabled or
                    // enabled and the explain page is showing.
                    if ((wifiState == WifiManager.WIFI_STATE_DISABLED || wifiState == WifiManager.WIFI_STATE_ENABLED) && explainView != null && explainView.getVisibility() == View.VISIBLE) {
                        explainView.showStatus(ConnectJumpManager.getInstance(context).connectType);
                    }
                }
            }
        };
        getContext().registerReceiver(wifiReceiver, wifiIntentFilter);
        blueIntentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        bluetoothReceiver = new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                // The default 0 matches neither STATE_OFF nor STATE_ON, so an intent without the
                // extra is ignored; unlike the Wi-Fi receiver, this one refreshes even when the
                // explain page is hidden.
                final int blueState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
                L.d(ConnectingLayer.class.getSimpleName(), "blueState === " + blueState);
                if (blueState == BluetoothAdapter.STATE_OFF || blueState == BluetoothAdapter.STATE_ON) {
                    if (explainView != null) {
                        explainView.showStatus(ConnectJumpManager.getInstance(context).connectType);
                    }
                }
            }
        };
        getContext().registerReceiver(bluetoothReceiver, blueIntentFilter);
    }

    /**
     * Nulling each field after unregistering makes a second call do nothing.
     */
    private void unregisterReceivers() {
        Log.i("tag", "stopReceiver");
        if (wifiReceiver != null) {
            getContext().unregisterReceiver(wifiReceiver);
            wifiReceiver = null;
        }
        if (bluetoothReceiver != null) {
            getContext().unregisterReceiver(bluetoothReceiver);
            bluetoothReceiver = null;
        }
    }

    private BroadcastReceiver wifiReceiver = null;
    private BroadcastReceiver bluetoothReceiver = null;

    /**
     * Maps connect types 1 to 5 to the static flags they need; for example, type 4 needs both
     * wlanPopupShown and btPopupShown. Any other type, such as 8, returns false.
     */
    final boolean isConnectedState(int connectType) {
        switch (connectType) {
            case 1:
                return ConnectJumpManager.wlanPopupShown;
            case 2:
                return ConnectJumpManager.qrHotspotShown;
            case 3:
                return ConnectJumpManager.hotpointPopupShown;
            case 4:
                return ConnectJumpManager.wlanPopupShown && ConnectJumpManager.btPopupShown;
            case 5:
                return ConnectJumpManager.wlanPopupShown && ConnectJumpManager.hotpointPopupShown;
        }
        return false;
    }


    /**
     * Records the page and sets which of the three views is visible. The connecting page restarts
     * the timer from zero and the failure page stops it; any other number only updates
     * currentPage.
     */
    final void showPage(int pageNum) {
        currentPage = pageNum;
        L.d(TAG(), "showStatus()  currentPage  == " + currentPage);
        if (currentPage == explainPage) {
            titleView.setTitleText(getStringById(R.string.connecting_explain_title));
            titleView.showBack(true);
            explainView.setVisibility(View.VISIBLE);
            connectingLayout.setVisibility(View.GONE);
            failView.setVisibility(View.GONE);
        } else if (currentPage == connectingPage) {
            titleView.setTitleText(getStringById(R.string.connecting_title));
            titleView.showBack(false);
            explainView.setVisibility(View.GONE);
            connectingLayout.setVisibility(View.VISIBLE);
            failView.setVisibility(View.GONE);
            // Removing first keeps a single tick chain, because posting the same runnable twice
            // would run it twice per step.
            stopProgress();
            startProgress();
        } else if (currentPage == failPage) {
            stopProgress();
            titleView.setTitleText("");
            titleView.showBack(true);
            explainView.setVisibility(View.GONE);
            connectingLayout.setVisibility(View.GONE);
            failView.setVisibility(View.VISIBLE);
            failView.show();
        }
    }

    /**
     * Types 1 and 5 only scan BLE, type 2 starts Wi-Fi Direct, type 4 does all three, and other
     * types start nothing while the timer still runs to the failure page.
     */
    private void connectByState() {
        String qrUrl = ConnectJumpManager.getInstance(getContext()).qrUrl;
        switch (ConnectJumpManager.getInstance(getContext()).connectType) {
            case 1:
                startScanBle();
                break;
            case 2:
                connectWifiDirect();
                connectWifi(qrUrl);
                break;
            case 5:
                startScanBle();
                break;
            case 4:
                startScanBle();
                connectWifiDirect();
                connectWifi(qrUrl);
                break;
        }
    }

    /**
     * Skipped when WifiDirectService.disableMacCheck is set, which the log treats as Wi-Fi Direct
     * already connected.
     */
    private void connectWifiDirect() {
        if (WifiDirectService.disableMacCheck) {
            L.i(TAG(), "wifi direct is connected");
            return;
        }
        WifiDirectScanner.getInstance(getContext()).startScan(true, false);
    }


    @Override
    public void onBackClick() {
        finish();
    }


    /**
     * Switching to the connecting page first starts the 30-second timer before any route begins.
     */
    @Override
    public void onNext() {
        L.d(TAG(), "toNext()");
        showPage(connectingPage);
        connectByState();
    }

    /**
     * Type 8 uses the hotspot dialog instead of Wi-Fi Direct. Otherwise discovery starts at once
     * and connectWifi runs 3000 ms later, presumably to give discovery time to fill the peer list.
     */
    @Override
    public void onWifiConnecting() {
        if (ConnectJumpManager.getInstance(getContext()).connectType == 8) {
            //wifi 热点
            showHotspotDialog();
            return;
        }
        connectWifiDirect();
        WifiDirectService.autoConnect = true;
        ThreadUtils.getInstance().executeDelayed(() -> {
            connectWifi(ConnectJumpManager.getInstance(getContext()).qrUrl);
        }, 3000);
    }

    /**
     * With a QR URL, the name and mac parameters are read and a name is required, otherwise the
     * layer closes with a scan hint toast. An empty URL falls back to auto-connect discovery.
     */
    private void connectWifi(String qrUrl) {
        if (WifiDirectService.disableMacCheck) {
            L.i(TAG(), "wifi direct is connected");
            return;
        }
        L.d(TAG(), "connectWifi");
        if (!TextUtils.isEmpty(qrUrl)) {
            deviceName = ConnectJumpManager.getInstance(getContext()).getParam("name");
            macAddress = ConnectJumpManager.getInstance(getContext()).getParam("mac");
            if (deviceName != null) {
                L.d(TAG(), "device name is:" + deviceName);
                findDeviceAndConnect(true);
            } else {
                finish();
                ToastHelper.showToast(getContext(), net.fennora.carman.common.R.string.qr_scan_hint);
            }
        } else {
            WifiDirectService.autoConnect = true;
            connectWifiDirect();
        }

    }

    @Override
    public void onRightClick() {

    }

    @Override
    public void onTitleClick() {

    }

    /**
     * Connects to the first peer in the current scan list whose name equals deviceName. With no
     * match nothing happens here; the "wifi_direct_device_change" event calls this again as the
     * list changes. clickConnect is only logged.
     */
    private void findDeviceAndConnect(boolean clickConnect) {
        List<WifiPeer> peers = WifiDirectScanner.getInstance(AppContext.getApplication()).getPeers();
        for (WifiPeer peer : peers) {
            if (TextUtils.equals(peer.getName(), deviceName)) {
                L.d(TAG(), "findWifiP2pDeviceObject match device:" + deviceName + ", showDialog:" + clickConnect);
                connectFoundDevice(peer.getWifiP2pDevice());
                return;
            }
        }
    }

    /**
     * A null device falls back to a device built from the QR mac, but only when a mac exists and
     * peer discovery succeeded; otherwise it shows the failure page.
     */
    private void connectFoundDevice(WifiP2pDevice matchDevice) {
        if (matchDevice == null) {
            L.d(TAG(), deviceName + " not in device list");
            if (TextUtils.isEmpty(macAddress)) {
                L.d(TAG(), "macAddress is null, to error view");
                showFailView(false);
            } else if (!WifiDirectScanner.getInstance(AppContext.getApplication()).isDiscoverSuccess()) {
                L.d(TAG(), "discoverPeers failed, to error view");
                showFailView(false);
            } else {
                L.d(TAG(), "new WifiP2pDevice object by mac:" + macAddress);
                WifiP2pDevice newDevice = new WifiP2pDevice();
                newDevice.deviceName = deviceName;
                newDevice.deviceAddress = macAddress;
                // Marked AVAILABLE so connectDevice does not take its CONNECTED branch.
                newDevice.status = WifiP2pDevice.AVAILABLE;
                connectDevice(newDevice);
            }
        } else {
            L.d(TAG(), matchDevice.deviceName + " in device list, status:" + matchDevice.status);
            connectDevice(matchDevice);
        }
    }

    /**
     * A device already reported CONNECTED goes to the failure page. When disableMacCheck is set,
     * the current link is dropped and the connect runs 100 ms later; otherwise the call returns
     * early while an auto-connect is in progress, so two attempts do not overlap.
     */
    private void connectDevice(WifiP2pDevice wifiP2pDevice) {
        if (wifiP2pDevice.status == WifiP2pDevice.CONNECTED) {
            showFailView(true);
            return;
        }
        if (WifiDirectService.disableMacCheck) {
            L.d(TAG(), "other device is connected, disconnect it");
            WifiDirectService.disconnect(getContext());
            ThreadUtils.getInstance().executeDelayed(() -> {
                WifiDirectHandler.getInstance(getContext()).connectToDevice(getContext(), wifiP2pDevice, false);
            }, 100);
        } else {
            WifiDirectHandler wifiDirectHandler = WifiDirectHandler.getInstance(getContext());
            if (wifiDirectHandler.isAutoConnecting()) {
                L.d(TAG(), "current is doing connecting");
                return;
            }
            wifiDirectHandler.connectToDevice(getContext(), wifiP2pDevice, false);
        }
    }


    @Override
    public void onLocationClick() {
        // Does nothing when location permission is already granted; otherwise it requests it with
        // code 6 and hides the location item once it is allowed.
        if (PermissionCheck.checkPermissionGrant(AppContext.getApplication(), LocationUtils.LOCATION_PERMISSION)) {
            return;
        }
        L.w(TAG(), "location permission not granted");
        PermissionCheck.startCheckPermission(6, allow -> {
            explainView.visibleLocationItem(!allow);
        });
    }

    /**
     * Returns to the explain page and rebuilds its status for the current connect type.
     */
    @Override
    public void onRetry() {
        if (explainView != null) {
            showPage(explainPage);
            explainView.showStatus(ConnectJumpManager.getInstance(getContext()).connectType);
        }
    }


    private void showFailView(boolean permissionDenied) {
        if (failView != null) {
            showPage(failPage);
        }
    }

    @Override
    protected void onLocationDisabled() {
        L.d(TAG(), " onBluetoothDisable()");
    }

    @Override
    public String TAG() {
        return "ConnectingLayer";
    }


    /**
     * Built when the layer is constructed, so it exists before onCreate adds it to the connectors.
     */
    private final ConditionalRunnable connectStateListener = new ConnectStateListener(this);

    /**
     * Setting wlanPopupShown closes a type 1 layer at once; types 4 and 5 also need btPopupShown
     * or hotpointPopupShown.
     */
    @Override
    public void onDeviceConnected(final IDevice device) {
        L.d(TAG(), " onDeviceConnected()  device = " + device);
        ConnectJumpManager.wlanPopupShown = true;
        if (isConnectedState(ConnectJumpManager.getInstance(getContext()).connectType)) {
            finish();
        }
    }

    @Override
    public void onDeviceDisconnected(IDevice device, int reason) {
        L.d(TAG(), " onDeviceDisconnected()  code = " + reason);
        // Only clears the flag; the page is left as it is.
        ConnectJumpManager.wlanPopupShown = false;
    }

    @Override
    public void onError(IErrorEvent event) {
        L.d(TAG(), " onError()  event = " + event.toString());
    }

    /**
     * The device-change retry runs only after connectWifi stored a device name and only for types
     * 2 and 4. The hotspot events set qrHotspotShown and switch pages; "connected" restarts the
     * 30-second timer, and closing the layer is then left to ConnectStateListener.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String text) {
        if (TextUtils.equals(text, "wifi_direct_device_change") && deviceName != null && (ConnectJumpManager.getInstance(getContext()).connectType == 2 || ConnectJumpManager.getInstance(getContext()).connectType == 4)) {
            L.d(TAG(), "onEventMainThread:" + text);
            //发现设备刷新
            findDeviceAndConnect(false);
        } else if (TextUtils.equals(text, "event_qr_ip_hotspot_connected_failed")) {
            ConnectJumpManager.qrHotspotShown = false;
            showPage(failPage);
        } else if (TextUtils.equals(text, "event_qr_ip_hotspot_connected")) {
            ConnectJumpManager.qrHotspotShown = true;
            showPage(connectingPage);
        }
    }


    @Override
    public void onReadDeviceInfo(IDevice device) {
        L.d(TAG(), " onReadDeviceInfo()  device = " + device);
    }


    /**
     * Refreshes the explain view only while it is visible, then lets it advance with the current
     * connect type.
     */
    @Override
    public void onResume() {
        super.onResume();
        L.d(TAG(), "onResume()");
        if (null != explainView && explainView.getVisibility() == View.VISIBLE) {
            explainView.onResume();
            explainView.toNext(ConnectJumpManager.getInstance(getContext()).connectType);
        }
    }

    /**
     * The "bm" parameter is URL-decoded; if decoding throws, mac stays empty. The address
     * comparison is exact and case-sensitive. A match connects that device and stops every scan,
     * so later results are not used.
     */
    @Override
    public void onScanDevice(IDevice device, boolean added) {
        L.d(TAG(), "onScanDevice() device = " + device);
        String mac = "";
        try {
            mac = URLDecoder.decode(ConnectJumpManager.getInstance(getContext()).getParam("bm"), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        L.e(TAG(), "onScanDevice() mac = " + mac);
        L.e(TAG(), "TextUtils.equals(mac, device.address)  = " + TextUtils.equals(mac, device.address));
        if (TextUtils.equals(mac, device.address)) {
            BleDispatcher.getInstance().connectHudDevice(device);
            BleDispatcher.getInstance().stopAllScans();
        }
    }


    @Override
    public void onScanError(String errMsg) {
        L.d(TAG(), " onScanError()  msg = " + errMsg);
    }

    @Override
    public void onStartScan() {

    }

    @Override
    public void onStopScan() {
        L.d(TAG(), " onStopScan()");
    }


    /**
     * Forwarded only while the explain page is visible.
     */
    @Override
    public void onWifiDirectChange(boolean connected) {
        super.onWifiDirectChange(connected);
        L.d(TAG(), "onWifiDirectChange  connected ==  " + connected);
        if (null != explainView && explainView.getVisibility() == View.VISIBLE) {
            explainView.onWifiDirectChange(connected);
        }
    }

    /**
     * Acts only in BLE net mode. A connected HUD refreshes the BLE network, delayed 1800 ms when
     * the layer was opened with "from_net_ble_home_status"; otherwise a BLE scan starts.
     */
    @Override
    public void onPermissionNeeded() {
        if (ConnectJumpManager.getInstance(getContext()).isBleNetType()) {
            if (BleDispatcher.getInstance().isHudConnected()) {
                L.d(TAG(), "bleToConnect() HudConnected");
                L.d(TAG(), "bleToConnect mFrom = " + from);
                if (TextUtils.equals(from, "from_net_ble_home_status")) {
                    L.d(TAG(), "TextUtils.equals(mFrom, ConnectJumpManager.FROM_BLE_HOME_STATUS)");
                    ThreadUtils.postOnMainThread(() -> BleDispatcher.getInstance().refreshBleNet(), 1800);
                } else {
                    BleDispatcher.getInstance().refreshBleNet();
                }
            } else {
                L.d(TAG(), "bleToConnect() HudDisConnected");
                startScanBle();
            }

        }
    }


    /**
     * Below Android Q it only shows an information dialog. If Wi-Fi is off, a toast is shown and
     * nothing connects. Once the user has confirmed the manual-hotspot notice, the saved
     * preference skips the dialog on later calls.
     */
    public void showHotspotDialog() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            MirrorStandardDialog dialog = MirrorLayerFactory.createPhoneDialog(MirrorStandardDialog.class);
            if (null != dialog) {
                dialog.setTitle(null);
                dialog.setContent(R.string.ap_version_below);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCenterEnterText(R.string.close);
                dialog.show();
            }
            return;
        }
        if (!WifiUtls.isWifiEnabled(AppContext.getApplication())) {
            ToastUtil.showToastLong(R.string.wifi_not_open);
            return;
        }
        boolean handConnectHotspot = SpUtil.getBoolean(getContext(), "show_hotspot_by_hand", false);
        if (handConnectHotspot) {
            connectHotspot();
            return;
        }
        MirrorStandardDialog dialog = MirrorLayerFactory.createPhoneDialog(MirrorStandardDialog.class);
        if (null != dialog) {
            dialog.setTitle(getContext().getString(net.fennora.carman.common.R.string.notice));
            dialog.setContent(getContext().getString(R.string.please_connect_hotspot_by_hand));
            dialog.setCenterEnterText(net.fennora.carman.common.R.string.function_i_know);
            dialog.setActionListener(new KeyClickHandler() {
                @Override
                public void onCenterEnterClick() {
                    connectHotspot();
                    SpUtil.put(ConnectingLayer.this.getContext(), "show_hotspot_by_hand", true);
                }
            });
            dialog.show();
        }

    }

    /**
     * Reads the ssid, pwd and ip arguments and does nothing without arguments. When a network
     * whose SSID equals the target is already held, it only sets the IP and connects to the
     * server; otherwise it requests a Wi-Fi connection with the password.
     */
    private void connectHotspot() {
        Bundle arguments = getArguments();
        if (arguments == null) {
            return;
        }
        String hotspotSsId = arguments.getString("ssid");
        String password = arguments.getString("pwd");
        String ip = arguments.getString("ip");
        //停止wifi p2p 扫描
        WifiDirectConnectHelper.getInstance(getContext()).stopExecutor();
        WifiNetworkOwner wifiNetworkOwner = WifiNetworkOwner.getInstance();
        if (wifiNetworkOwner.getNetwork() != null && TextUtils.equals(hotspotSsId, wifiNetworkOwner.getSsId())) {
            wifiNetworkOwner.setIpAddress(ip);
            wifiNetworkOwner.tryConnectToServer();
            L.d(TAG(), "wifiIpLinking: skip, wifi already connected, ssid: " + wifiNetworkOwner.getSsId());
        } else {
            wifiNetworkOwner.setIpAddress(ip);
            wifiNetworkOwner.requestWifiConnection(hotspotSsId, password);
        }
    }
}
