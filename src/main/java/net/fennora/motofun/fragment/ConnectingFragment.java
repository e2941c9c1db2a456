/*
 * Runs a three-page connect flow: an explain page, a connecting page with a 30-second progress
 * bar, and a fail page, all switched by showPage. Choosing next on the explain view starts BLE
 * scanning, Wi-Fi Direct discovery or both, as chosen by ConnectJumpManager's connectType. BLE
 * scan results, Wi-Fi Direct peer events and connection callbacks then feed back into the page.
 * The static popup flags on ConnectJumpManager are the shared state: callbacks set or clear them,
 * isStepReady reads them, and once the current step is ready finish backs out of the page.
 * Receivers, the BLE listener and EventBus are set up at create or view creation and released in
 * onDestroyView.
 */
package net.fennora.motofun.fragment;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.net.wifi.p2p.WifiP2pDevice;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.common.ToastHelper;

import ble.BleDispatcher;

import blelistener.BleDeviceListener;

import java.net.URLDecoder;
import java.util.List;

import net.fennora.carman.ThreadUtils;
import net.fennora.carman.bluetooth.bean.IDevice;
import net.fennora.carman.bluetooth.bean.IErrorEvent;
import net.fennora.carman.common.R;
import net.fennora.carman.common.base.AppContext;
import net.fennora.carman.common.base.BaseActivity;
import net.fennora.carman.common.base.WifiDirectHandler;
import net.fennora.carman.common.base.WifiDirectScanner;
import net.fennora.carman.common.base.WifiDirectService;
import net.fennora.carman.common.base.WifiPeer;
import net.fennora.carman.common.view.CommonTitleView;
import net.fennora.carman.fragment.BleFragment;
import net.fennora.carman.utils.L;
import net.fennora.carman.utils.LocationUtils;
import net.fennora.carman.utils.PermissionCheck;
import net.fennora.motofun.ConnectJumpManager;
import net.fennora.motofun.HomeActivity;
import net.fennora.motofun.view.ConnectExplainView;
import net.fennora.motofun.view.ConnectFailView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 处理 WLAN 搜索、蓝牙配对、WLAN 连接三个步骤的页面
 */
public class ConnectingFragment extends BleFragment
        implements BleDeviceListener,
        ConnectExplainView.NextListener,
        ConnectFailView.RetryListener,
        CommonTitleView.TitleClickListener
{
    private CommonTitleView titleView;
    private ConstraintLayout connectingLayout;
    private ProgressBar progressBar;
    private ConnectExplainView connectExplainView;
    private ConnectFailView connectFailView;

    private String deviceName;
    private String deviceMac;
    private String fromSource;

    /**
     * Handler() binds to the looper of the thread that constructs the fragment; both the progress
     * loop and the delayed Wi-Fi connect are posted here, so onDestroyView can cancel them.
     */
    private Handler handler = new Handler();
    /**
     * Progress is measured against this length: 30000 ms at 100 ms ticks gives 300 ticks before
     * the bar reaches 100.
     */
    private int timeoutMs = 30000;  // 搜索时长
    /**
     * Reset to 0 by startProgress each time the connecting page is shown.
     */
    private long elapsedMs = 0;
    private long progressIntervalMs = 100;

    // 状态管理
    private final int pageExplain = 0x01;
    private final int pageConnecting = 0x02;
    private final int pageFail = 0x03;
    /**
     * Written only by showPage, which shows exactly the view that matches this value.
     */
    private int currentPage = pageExplain;

    /**
     * Lets the first non-finishing PXC state callback pass without showing the fail page; it is
     * cleared after that callback.
     */
    private boolean firstStateChange = true;

    /**
     * 连接对应的那一步是否已经完成，完成的话直接完成该页面，找下一步
     * @param connectType step
     * @return true 已完成
     */
    private boolean isStepReady(int connectType){
        // Type 4 needs both the WLAN and BT flags, and type 5 needs both the WLAN and hotpoint
        // flags. Any type not listed, such as 8, is never ready here.
        switch (connectType){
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

    private void connectToDevice(WifiP2pDevice device){
        if(mActivity == null){
            L.w(getSelfTag(), "mActivity is null");
            return;
        }

        // A peer that already reports CONNECTED is sent to the fail page rather than connected
        // again.
        if(device.status == WifiP2pDevice.CONNECTED) {
            showFailView(true);
            return;
        }

        // When this flag is set, the existing link is dropped first. The new connect is posted 100
        // ms later, so it runs after the disconnect has been issued.
        if(WifiDirectService.disableMacCheck){
            L.d(getSelfTag(), "other device is connected, disconnect it");
            WifiDirectService.disconnect(mActivity);
            ThreadUtils.getInstance().executeDelayed(() -> WifiDirectHandler.getInstance(mActivity).connectToDevice(mActivity, device, false), 100);
            return;
        }

        WifiDirectHandler handler = WifiDirectHandler.getInstance(mActivity);
        // Skips the call while WifiDirectHandler is already auto-connecting, so two attempts never
        // overlap.
        if(handler.isAutoConnecting()){
            L.d(getSelfTag(), "current is doing connecting");
            return;
        }
        handler.connectToDevice(mActivity, device, false);
    }

    /**
     * 连接wifi：
     * 如果qr码不是null，按qr参数中的设备名连接；
     * 如果qr码是null，开启自动连接并搜索
     * @param qrUrl qr连接的url
     */
    private void connectWifi(String qrUrl){
        if(WifiDirectService.disableMacCheck){
            L.i(getSelfTag(), "wifi direct is connected");
            return;
        }

        L.d(getSelfTag(), "connectWifi");

        if(!TextUtils.isEmpty(qrUrl)){
            // Name and mac come from ConnectJumpManager's parsed parameters, not from qrUrl
            // itself; qrUrl only selects this branch.
            deviceName = ConnectJumpManager.getInstance(mActivity).getParam("name");
            deviceMac = ConnectJumpManager.getInstance(mActivity).getParam("mac");
            if(deviceName != null) {
                L.d(getSelfTag(), "device name is:" + deviceName);
                // Only this path sets deviceName, so the wifi_direct_device_change handler acts
                // only after a QR-driven connect.
                findDeviceByName(true);
            } else {
                // Without a device name there is nothing to match, so the page closes. The hint
                // toast appears only when the host is a BaseActivity.
                finish();
                if(mActivity instanceof BaseActivity){
                    ToastHelper.showToast(mActivity, R.string.qr_scan_hint);
                }
            }
        } else {
            // 自动连接wifi
            WifiDirectService.autoConnect = true;
            startDiscovery();
        }
    }

    /**
     * 计算视图进度
     * 为 0-100 之间的整数值
     *
     * @return 进度值
     */
    private int nextProgressValue() {
        // Each call adds one tick. For example, after 150 calls elapsedMs is 15000 and the result
        // is 15000 * 100 / 30000 = 50.
        elapsedMs += progressIntervalMs;
        return (int) (elapsedMs * 100 / timeoutMs);
    }

    /**
     * 连接进度 Runnable
     */
    private final Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            int current = 0;
            if (progressBar != null) {
                current = nextProgressValue();
                progressBar.setProgress(current, true);
            }

            // Below 100 the loop posts itself again. At 100, which is reached after 30000 ms, it
            // stops and switches to the fail page.
            if (current < 100) {
                handler.postDelayed(progressRunnable, progressIntervalMs);
            } else {
                stopProgress();
                showPage(pageFail);
            }
        }
    };

    @Override
    public String getSelfTag() {
        return "ConnectingFragment";
    }

    @Override
    public void onCreate(Bundle saved) {
        super.onCreate(saved);
        // Registered here rather than in onCreateView; onDestroyView unregisters them, and
        // onViewCreated registers them again when the view is rebuilt.
        registerReceivers();
        // EventBus is used only for the types that rely on Wi-Fi Direct peer events.
        if(ConnectJumpManager.getInstance(mActivity).isWlanOnlyType() || ConnectJumpManager.getInstance(mActivity).isWlanBtType()) {
            EventBus.getDefault().register(this);
        }
        Bundle arguments = getArguments();

        if(arguments != null){
            fromSource = arguments.getString("from");
        }
        L.d(getSelfTag(), "mFrom = " + fromSource);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated with no parent; the returned view is attached by the fragment
        // manager.
        View v = LayoutInflater.from(getContext()).inflate(net.fennora.motofun.R.layout.fragment_connecting, null);
        initViews(v);
        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle saved){
        super.onViewCreated(view, saved);
        // wifiReceiver is null only after unregisterReceivers ran in an earlier onDestroyView, so
        // the receivers are registered again for the new view.
        if (wifiReceiver == null) {
            registerReceivers();
        }
        if((ConnectJumpManager.getInstance(mActivity).isWlanOnlyType() || ConnectJumpManager.getInstance(mActivity).isWlanBtType())
                && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // After a state restore the flow restarts from the explain page, with its status
        // refreshed.
        if(saved != null){
            showPage(pageExplain);
            connectExplainView.showStatus(ConnectJumpManager.getInstance(mActivity).connectType);
        }
        // For type 1, a device that isSameBtDevice reports as the same leaves nothing to do, so
        // the page closes at once.
        if(ConnectJumpManager.getInstance(mActivity).connectType == 1 && ConnectJumpManager.getInstance(mActivity).isSameBtDevice())
        {
            finish();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unregisterReceivers();
        // 释放资源
        stopProgress();
        // Cancels a pending connectWifi posted by onWifiConnecting, so it cannot run after the
        // view is gone.
        handler.removeCallbacks(connectWifiRunnable);
        if (mActivity instanceof HomeActivity) {
            ((HomeActivity) mActivity).refreshWifiStatus();
            ((HomeActivity) mActivity).refreshBtStatus();
            ((HomeActivity) mActivity).refreshBleStatus();
        }
        if(connectExplainView != null){
            connectExplainView.onDestroy();
        }
        // 释放资源
        BleDispatcher.getInstance().removeListener(this);
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        L.d(getSelfTag(), "onResume()");
        // The explain view is refreshed and asked to move on only while it is the visible page.
        if (connectExplainView != null && connectExplainView.getVisibility() == View.VISIBLE) {
            connectExplainView.onResume();
            connectExplainView.toNext(ConnectJumpManager.getInstance(getContext()).connectType);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String event) {
        // deviceName is non-null only after a QR connect. Peer changes then re-run the name match,
        // but only for types 2 and 4.
        if (TextUtils.equals(event, "wifi_direct_device_change") && deviceName != null) {
            if(ConnectJumpManager.getInstance(mActivity).connectType == 2
                    || ConnectJumpManager.getInstance(mActivity).connectType == 4) {
                L.d(getSelfTag(), "onEventMainThread:" + event);
                findDeviceByName(false);
            }
        }
    }

    @Override
    protected void onBluetoothDisable() {
        L.d(getSelfTag(), " onBluetoothDisable()");
    }

    @Override
    public final void finish() {
        if(mActivity != null) {
            // Closing is done through the host activity's back press, so finish does nothing once
            // the fragment is detached.
            mActivity.onBackPressed();
        }
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onNext() {
        L.d(getSelfTag(), "toNext()");
        // The connecting page starts the 30-second progress loop before the type-specific work is
        // dispatched.
        showPage(pageConnecting);
        dispatchBleState();
    }

    @Override
    public void onWifiConnecting() {
        startDiscovery();
        WifiDirectService.autoConnect = true;
        // connectWifi runs 3000 ms after discovery starts. The runnable reads qrUrl when it fires,
        // not when it is posted.
        handler.postDelayed(connectWifiRunnable, 3000);
    }

    private final Runnable connectWifiRunnable = () -> connectWifi(ConnectJumpManager.getInstance(mActivity).qrUrl);

    @Override
    public void onPermissionNeeded() {
        // Acts only for BLE-net types. A connected HUD gets a network refresh, and a disconnected
        // one triggers a new BLE scan.
        if (ConnectJumpManager.getInstance(mActivity).isBleNetType()) {
            if (BleDispatcher.getInstance().isHudConnected()) {
                L.d(getSelfTag(), "bleToConnect() HudConnected");
                L.d(getSelfTag(), "bleToConnect mFrom = " + fromSource);
                // When opened from this source, the refresh is delayed by 1800 ms instead of
                // running at once.
                if (TextUtils.equals(fromSource, "from_net_ble_home_status")) {
                    L.d(getSelfTag(), "TextUtils.equals(mFrom, ConnectJumpManager.FROM_BLE_HOME_STATUS)");
                    ThreadUtils.postOnMainThread(() -> BleDispatcher.getInstance().refreshBleNet(), 1800L);
                    return;
                }
                BleDispatcher.getInstance().refreshBleNet();
            } else {
                L.d(getSelfTag(), "bleToConnect() HudDisConnected");
                startBleScan();
            }
        }
    }

    @Override
    public void onDeviceDisconnected(IDevice device, int error) {
        L.d(getSelfTag(), " onDeviceDisconnected()  code = " + error);
        // Clearing this flag makes types 1, 4 and 5 report not ready in isStepReady until a device
        // connects again.
        ConnectJumpManager.wlanPopupShown = false;
    }

    @Override
    public void onPXCConnectStateChange(boolean isConnected) {
        super.onPXCConnectStateChange(isConnected);
        L.d(getSelfTag(), "onPXCConnectStateChange()  isConnected == " + isConnected);
        // The popup flag is stored before isStepReady reads the flags, so this same callback can
        // count toward readiness.
        ConnectJumpManager.getInstance(mActivity).setPopupShown(isConnected);

        // Finishes when the step is ready, or on connect for BLE-net types, or on connect for type
        // 8 once qrHotspotShown is set.
        if (isStepReady(ConnectJumpManager.getInstance(mActivity).connectType)
             ||(isConnected && ConnectJumpManager.getInstance(mActivity).isBleNetType())
             || (isConnected && ConnectJumpManager.qrHotspotShown && ConnectJumpManager.getInstance(mActivity).connectType == 8)) {
            finish();
       } else {
            // A disconnect shows the fail page only after the first callback. For example, a first
            // call with false is ignored, while a later false fails the flow.
            if(!isConnected && !firstStateChange) {
                showPage(pageFail);
            }
            firstStateChange = false;
        }
    }

    @Override
    public void onWifiDirectChange(boolean isConnected) {
        super.onWifiDirectChange(isConnected);
        L.d(getSelfTag(), "onWifiDirectChange  connected ==  " + isConnected);
        if (connectExplainView != null && connectExplainView.getVisibility() == View.VISIBLE) {
            connectExplainView.onWifiDirectChange(isConnected);
        }
    }

    @Override
    public void onMirrorStart() {

    }

    @Override
    public void onMirrorStop() {

    }

    @Override
    public void onEasyConnect(boolean connect) {
        super.onEasyConnect(connect);

    }

    @Override
    public void onStartScan() {

    }

    @Override
    public void onStopScan() {
        L.d(getSelfTag(), " onStopScan()");
    }

    @Override
    public void onScanError(String scanError) {
        L.d(getSelfTag(), " onScanError()  msg = " + scanError);
    }

    @Override
    public void onScanDevice(IDevice device, boolean isNewScan) {
        L.d(getSelfTag(), "onScanDevice() device = " + device);
        String mac = "";
        try {
            // The bm parameter is URL-decoded as UTF-8. If decoding throws, the error is logged
            // and mac keeps its default.
            mac = URLDecoder.decode(ConnectJumpManager.getInstance(mActivity).getParam("bm"), "UTF-8");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        L.e(getSelfTag(), "onScanDevice() mac = " + mac);
        L.e(getSelfTag(), "TextUtils.equals(mac, device.address)  = " + TextUtils.equals(mac, device.address));
        // The first scanned device whose address equals the decoded mac is connected, and all
        // scans stop so no second match follows.
        if (TextUtils.equals(mac, device.address)) {
            BleDispatcher.getInstance().connectHudDevice(device);
            BleDispatcher.getInstance().stopAllScans();
        }
    }

    @Override
    public void onDeviceConnected(IDevice device) {
        L.d(getSelfTag(), " onDeviceConnected()  device = " + device.toString());
        // With this flag set, type 1 finishes here at once; type 4 also waits for btPopupShown and
        // type 5 for hotpointPopupShown.
        ConnectJumpManager.wlanPopupShown = true;
        if(isStepReady(ConnectJumpManager.getInstance(mActivity).connectType)){
            finish();
        }
    }

    @Override
    public void onReadDeviceInfo(IDevice device) {
        L.d(getSelfTag(), " onReadDeviceInfo()  device = " + device);
    }

    @Override
    public void onError(IErrorEvent error) {
        L.d(getSelfTag(), " onError()  event = " + error.toString());
    }

    private void initViews(View root){
        titleView = root.findViewById(net.fennora.motofun.R.id.ctv_title);
        connectingLayout = root.findViewById(net.fennora.motofun.R.id.cl_connecting);
        progressBar = root.findViewById(net.fennora.motofun.R.id.progressBar);
        connectFailView = root.findViewById(net.fennora.motofun.R.id.view_connect_fail);
        connectExplainView = root.findViewById(net.fennora.motofun.R.id.view_connect_explain);
        // The fragment receives next, retry and title-click callbacks from its child views.
        connectExplainView.setListener(this);
        connectFailView.setListener(this);
        titleView.setOnTitleClickListener(this);

        // Every fresh view starts on the explain page.
        showPage(pageExplain);

        // Registers for BLE callbacks; onDestroyView removes the listener.
        BleDispatcher.getInstance().addListener(this);
    }

    /**
     * 从搜索结果中匹配是否有name相同的设备
     * @param showDialog true、false用于查询不同地方调用时候log打印区分条件
     * true： 在查询扫搜索到deviceName设备的地方调用；false：在extraEvent回调中查询匹配
     */
    private void findDeviceByName(boolean showDialog){
        // Only the first peer whose name equals deviceName is handled. With no match nothing
        // happens here, and a later wifi_direct_device_change event runs the search again.
        for(WifiPeer peer : (List<WifiPeer>) WifiDirectScanner.getInstance(AppContext.getApplication()).getPeers()){
            if(TextUtils.equals(peer.getName(), deviceName)){
                L.d(getSelfTag(), "findWifiP2pDeviceObject match device:" + deviceName + ", showDialog:" + showDialog);
                handleDeviceFound(peer.getWifiP2pDevice());
                break;
            }
        }
    }

    private void handleDeviceFound(WifiP2pDevice device){
        // A null device can still be reached by mac. That needs a stored mac and a successful
        // discovery; otherwise the fail page is shown.
        if (device == null) {
            L.d(getSelfTag(), deviceName+" not in device list");
            if (TextUtils.isEmpty(deviceMac)) {
                L.d(getSelfTag(), "macAddress is null, to error view");
                showFailView(false);
            } else {
                if(!WifiDirectScanner.getInstance(AppContext.getApplication()).isDiscoverSuccess()){
                    L.d(getSelfTag(),"discoverPeers failed, to error view");
                    showFailView(false);
                }else {
                    L.d(getSelfTag(), "new WifiP2pDevice object by mac:" + deviceMac);
                    // A device object is built from the stored name and mac and marked AVAILABLE,
                    // so connectToDevice does not take the already-connected branch.
                    WifiP2pDevice keyDevice = new WifiP2pDevice();
                    keyDevice.deviceName = deviceName;
                    keyDevice.deviceAddress = deviceMac;
                    keyDevice.status = WifiP2pDevice.AVAILABLE;
                    connectToDevice(keyDevice);
                }
            }
        } else {
            L.d(getSelfTag(), device.deviceName+" in device list, status:"+device.status);
            connectToDevice(device);
        }
    }

    private BroadcastReceiver wifiReceiver = null; // WLAN 状态接收广播
    private BroadcastReceiver bluetoothReceiver = null;

    private void registerReceivers() {
        Log.i("tag", "sendReceiver");
        IntentFilter wifiReceiverIntentFilter = new IntentFilter();
        wifiReceiverIntentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        wifiReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {
                    L.d(getSelfTag(), "WIFI_STATE_CHANGED_ACTION");
                    int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0);
                    // Only the settled DISABLED and ENABLED states refresh the explain status; the
                    // enabling and disabling states are ignored.
                    if ((wifiState == WifiManager.WIFI_STATE_DISABLED || wifiState == WifiManager.WIFI_STATE_ENABLED)) {
                        if (null != connectExplainView && connectExplainView.getVisibility() == View.VISIBLE) {
                            connectExplainView.showStatus(ConnectJumpManager.getInstance(context).connectType);
                        }
                    }
                }
            }
        };
        mActivity.registerReceiver(wifiReceiver, wifiReceiverIntentFilter);

        IntentFilter bluetoothReceiverIntentFilter = new IntentFilter();
        bluetoothReceiverIntentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        bluetoothReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                int blueState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
                L.d(getSelfTag(), "blueState === " + blueState);
                // Only the settled OFF and ON states refresh the status. Unlike the Wi-Fi
                // receiver, this one does not check that the explain view is visible.
                if (blueState == BluetoothAdapter.STATE_OFF || blueState == BluetoothAdapter.STATE_ON) {
                    if (null != connectExplainView) {
                        connectExplainView.showStatus(ConnectJumpManager.getInstance(context).connectType);
                    }
                }
            }
        };
        mActivity.registerReceiver(bluetoothReceiver, bluetoothReceiverIntentFilter);
    }

    private void showPage(int page){
        currentPage = page;
        L.d(getSelfTag(), "showStatus()  currentPage  == " + currentPage);

        // Each branch sets the title and back button and makes exactly one of the three views
        // visible.
        if(currentPage == pageExplain){
            titleView.setTitleText(mActivity.getString(net.fennora.motofun.R.string.connecting_explain_title));
            titleView.showBack(true);
            connectExplainView.setVisibility(View.VISIBLE);
            connectingLayout.setVisibility(View.GONE);
            connectFailView.setVisibility(View.GONE);

        }else if(currentPage == pageConnecting){
            titleView.setTitleText(mActivity.getString(net.fennora.motofun.R.string.connecting_title));
            titleView.showBack(false);
            connectExplainView.setVisibility(View.GONE);
            connectingLayout.setVisibility(View.VISIBLE);
            connectFailView.setVisibility(View.GONE);

            // The old loop is stopped before the new one starts, so re-entering this page never
            // leaves two loops posting at once.
            stopProgress();
            startProgress();
        }else if(currentPage == pageFail){
            titleView.setTitleText("");
            titleView.showBack(true);
            connectExplainView.setVisibility(View.GONE);
            connectingLayout.setVisibility(View.GONE);
            connectFailView.setVisibility(View.VISIBLE);
            connectFailView.show();
        }
    }

    private void startProgress(){
        if (handler != null){
            // Resets to zero; the first tick runs one interval later.
            elapsedMs = 0;
            progressBar.setProgress(0);
            handler.postDelayed(progressRunnable, progressIntervalMs);
        }
    }

    private void startDiscovery(){
        // While disableMacCheck is set, no new discovery is started.
        if(WifiDirectService.disableMacCheck){
            L.i(getSelfTag(), "wifi direct is connected");
            return;
        }
        WifiDirectScanner.getInstance(mActivity).refreshCloudConnect(true);
    }

    private void stopProgress(){
        if (handler != null) {
            handler.removeCallbacks(progressRunnable);
        }
    }

    private void unregisterReceivers() {
        Log.i("tag", "stopReceiver");
        if (wifiReceiver != null) {
            mActivity.unregisterReceiver(wifiReceiver);
            // The field is nulled so a second call does nothing and onViewCreated can tell that
            // the receivers must be registered again.
            wifiReceiver = null;
        }

        if (bluetoothReceiver != null) {
            mActivity.unregisterReceiver(bluetoothReceiver);
            bluetoothReceiver = null;
        }
    }

    private void dispatchBleState(){
        String qrUrl = ConnectJumpManager.getInstance(mActivity).qrUrl;
        // Types 1 and 5 only scan BLE, type 2 only uses Wi-Fi Direct, and type 4 does both. Any
        // other type, such as 3 or 8, starts nothing here.
        switch (ConnectJumpManager.getInstance(mActivity).connectType){
            case 1:
                startBleScan();
                break;
            case 2:
                startDiscovery();
                connectWifi(qrUrl);
                break;
            case 4:
                startBleScan();
                startDiscovery();
                connectWifi(qrUrl);
                break;
            case 5:
                startBleScan();
                break;
        }
    }

    /**
     * 显示连接失败View
     */
    private void showFailView(boolean isShowResolutionDialog){
        // Stops the progress loop and switches to the fail page.
        if(connectFailView != null) {
            // The null check makes calls before initViews do nothing.
            stopProgress();
            showPage(pageFail);
        }
    }

    @Override
    public void onRetry() {
        if(connectExplainView != null){
            // Retry returns to the explain page and re-reads the status, so the user must choose
            // next again.
            showPage(pageExplain);
            connectExplainView.showStatus(ConnectJumpManager.getInstance(mActivity).connectType);
        }
    }

    @Override
    public void onBackClick() {
        finish();
    }

    @Override
    public void onLocationClick() {
        // Nothing is requested when the location permission is already granted.
        if (PermissionCheck.checkPermissionGrant(AppContext.getApplication(), LocationUtils.LOCATION_PERMISSION)) {
            return;
        }
        L.w(getSelfTag(), "location permission not granted");
        // The callback hides the location item when the result is true and shows it when the
        // result is false.
        PermissionCheck.startCheckPermission(6, result -> connectExplainView.visibleLocationItem(!result));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 2:
                // The location item is hidden only when the first result is granted; an empty
                // result array leaves it visible.
                connectExplainView.visibleLocationItem(!(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED));
        }
    }
}
