/*
 * Coordinates a Wi-Fi link between the phone and a car once BLE is connected. A single shared
 * instance holds the state flags, the saved hotspot credentials restored from preferences, and a
 * listener list. autoBuildNet checks that the Wi-Fi radio state suits the hotspot mode, then uses
 * or creates a phone hotspot and sends its details to the car through BleRespBridge.
 * ApCreateCallback feeds creation results back into notifyApStatus and sendHotspotToCar. A Wi-Fi
 * state receiver runs autoBuildNet again once the radio reaches the needed state, and onCarNetInfo
 * probes the car's reported address before announcing it.
 */
package net.fennora.carman.ble_net;

import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.airbnb.lottie.h_2;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fennora.carman.ThreadUtils;
import net.fennora.carman.ble.bean.BuildNetStatusInfo;
import net.fennora.carman.ble_net.bean.NotifyCarNetInfo;
import net.fennora.carman.bridge.BleBridge;
import net.fennora.carman.bridge.BleRespBridge;
import net.fennora.carman.bridge.BuildConfigBridge;
import net.fennora.carman.common.base.AppContext;
import net.fennora.carman.common.base.WifiDirectConnectHelper;
import net.fennora.carman.common.base.WifiDirectScanner;
import net.fennora.carman.common.base.WifiDirectService;
import net.fennora.carman.sdk_communication.MdnsClient;
import net.fennora.carman.sdk_communication.PxcManager;
import net.fennora.carman.utils.GsonUtils;
import net.fennora.carman.utils.L;
import net.fennora.carman.utils.SpUtil;
import net.fennora.carman.utils.WifiHotspotUtils;
import net.fennora.carman.utils.WifiUtls;

public class BleNetHelper {
    private static final String TAG = "BleNetHelper";

    /**
     * volatile so that the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile BleNetHelper instance;

    private boolean bleNet = false;
    private boolean autoConnecting = false;
    private boolean deviceConnected = false;
    private boolean allowBuildNet = true;
    private boolean ready = true;
    private boolean hasPreAp = false;
    private WifiStatusChangeReceiver wifiReceiver;
    /**
     * Raw list; each notify method synchronizes on it.
     */
    private final List listeners = new ArrayList<>();
    private int retryCount = 0;

    private String preApSsid;
    private String preApPwd;

    /**
     * Set to 1 by autoBuildNet and to 2 by onBuildNetStatus. The Wi-Fi receiver rebuilds on its
     * own only for 1 with a connected device, or when saved AP info exists.
     */
    private int connectType;

    /**
     * Restores what savePreApInfo stored: a non-empty JSON entry sets hasPreAp and bleNet and
     * loads ssid and pwd. It then pushes the stored hotspot band (default 0) and the IP support
     * flag (default false) into WifiHotspotUtils before any hotspot is built.
     */
    private BleNetHelper() {
        String cacheAp = SpUtil.getString(AppContext.getApplication(), "sp_ble_net_build_ap_info", "");
        if (TextUtils.isEmpty(cacheAp)) {
            L.e(TAG, "preApInfo is null");
        } else {
            hasPreAp = true;
            bleNet = true;
            Map ap = GsonUtils.parseMap(cacheAp);
            preApSsid = (String) ap.get("ssid");
            preApPwd = (String) ap.get("pwd");
        }
        int apfrequency = SpUtil.getInt(AppContext.getApplication(), "sp_ble_phone_ap_frequency", 0);
        boolean supportIP = SpUtil.getBoolean(AppContext.getApplication(), "sp_ble_support_ip", false);
        L.d(TAG, "phoneApFrequency = " + apfrequency + "  supportIP = " + supportIP);
        WifiHotspotUtils.setPhoneApFrequency(apfrequency);
        WifiHotspotUtils.setSupportIP(supportIP);
    }

    /**
     * The outer check skips the lock once the instance exists. The inner check stops two threads
     * that both saw null from creating two instances.
     */
    public static BleNetHelper getInstance() {
        if (instance == null) {
            synchronized (BleNetHelper.class) {
                if (instance == null) {
                    instance = new BleNetHelper();
                }
            }
        }
        return instance;
    }

    public void destroy() {
        unregisterWifiReceiver();
    }

    /**
     * For mode 8 it refreshes the Wi-Fi Direct scanner with false and stores the car's MAC address
     * through WifiDirectService.
     */
    private void handleCarEcInfo(BuildNetStatusInfo.CarNetDeviceInfo device) {
        L.d(TAG, "handlerReceiveCarECInfo()");
        if (device == null) {
            L.e(TAG, "has no car ec information");
            return;
        }
        L.d(TAG, "carNetDeviceInfo mac = " + device.getMac() + ", mode = " + device.getMode());
        int mode = device.getMode();
        // only the P2P mode (8) is handled here
        if (mode != 8) {
            return;
        }
        L.d(TAG, "p2p连接");
        WifiDirectScanner.getInstance(AppContext.getApplication()).refreshCloudConnect(false);
        WifiDirectService.saveMacAddress(device.getMac());
    }

    public void onDeviceConnected() {
        deviceConnected = true;
    }

    /**
     * Also clears autoConnecting, so isAutoConnecting returns false after the link drops.
     */
    public void onDeviceDisconnected() {
        L.d(TAG, "onDeviceDisconnected: ");
        deviceConnected = false;
        autoConnecting = false;
    }

    /**
     * connectType is set to 2 before the Wi-Fi check, so it holds even when the method returns
     * early to ask for Wi-Fi. With Wi-Fi off, the data is not parsed.
     */
    public void onBuildNetStatus(String data) {
        connectType = 2;
        if (!WifiUtls.isWifiTurnedOn(AppContext.getApplication())) {
            BleBridge.getImpl().showOpenWifiDialog();
            return;
        }
        BuildNetStatusInfo buildNetStatusInfo = GsonUtils.fromJson(data, BuildNetStatusInfo.class);
        reset();
        handleCarEcInfo(buildNetStatusInfo.getCarNetDeviceInfo());
    }

    public void reBuildNet() {
        L.d(TAG, "reBuildNet");
        sendBuildNetRequest();
    }

    /**
     * Checks the report in order: it must parse, have a list, have cnt equal to the list size, and
     * have a non-empty list. Only then is the first entry used. For example, cnt 2 with one entry
     * is dropped.
     */
    public void onCarNetInfo(String data) {
        NotifyCarNetInfo notifyCarNetInfo = GsonUtils.fromJson(data, NotifyCarNetInfo.class);
        L.ps(TAG, "commandNotifyCarNetInfo()");
        if (notifyCarNetInfo == null) {
            L.e(TAG, "arNetInfo == null");
            return;
        }
        if (notifyCarNetInfo.getData() == null) {
            L.e(TAG, "carNetInfo.getData() == null");
            return;
        }
        if (notifyCarNetInfo.getCnt() != notifyCarNetInfo.getData().size()) {
            L.e(TAG, "carNetInfo.getCnt() != carNetInfo.getData().size()");
            return;
        }
        if (notifyCarNetInfo.getData().size() <= 0) {
            L.e(TAG, "carNetInfo.getData().size() <= 0");
            return;
        }
        NotifyCarNetInfo.Data deviceInfo = notifyCarNetInfo.getData().get(0);
        if (PxcManager.getInstance(AppContext.getApplication()).getCarConnector().isConnecting()) {
            L.e(TAG, "skip connect MDNS when pxc is connecting");
            return;
        }
        try {
            InetAddress inetAddress = InetAddress.getByName(deviceInfo.getIp());
            // Probes the first entry's IP on port 10930 unless a pxc connection attempt is
            // running. On success the entry is announced to the listeners.
            boolean isTryConnectSuccess = MdnsClient.getInstance().tryConnectAddress(inetAddress, 10930, null);
            if (isTryConnectSuccess) {
                notifyCarNetFound(deviceInfo);
            } else {
                // Each failure schedules the whole method again with the same data after 500 ms,
                // as long as retryCount is below 5. Starting from 0, that allows at most 5 retries
                // over about 2.5 s.
                if (retryCount < 5) {
                    retryCount += 1;
                    L.d(TAG, "reTryTimes " + retryCount);
                    ThreadUtils.getInstance().executeDelayed(() -> onCarNetInfo(data), 500);
                }
            }
        } catch (UnknownHostException e) {
            e.printStackTrace();
            L.e(TAG, e);
        }
    }

    public void stopCarNetwork() {
        reset();
        MdnsClient.getInstance().executeDiscover();
    }

    /**
     * Runs only when BuildConfigBridge reports isMotoOrEasyRide or BleBridge reports auto-connect
     * by BLE.
     */
    public void autoBuildNet() {
        if (!BuildConfigBridge.getImpl().isMotoOrEasyRide() && !BleBridge.getImpl().isAutoConnectByBle()) {
            L.d(TAG, "skip auto connect when is not ble connect!");
            return;
        }
        connectType = 1;
        autoConnecting = true;
        BleBridge.getImpl().setNeedScanWhenDisconnectEC(false);
        reset();
        WifiHotspotUtils.initCreateApType();
        // The radio must suit the hotspot mode, because some modes need Wi-Fi on and others need
        // it off. On a mismatch, the user is asked to switch Wi-Fi and the method returns. The
        // receiver from registerWifiReceiver may then call autoBuildNet again after the change.
        if (WifiHotspotUtils.needOpenWifi() && !WifiUtls.isWifiTurnedOn(AppContext.getApplication())) {
            L.e(TAG, "isWifiTurnedOff");
            notifyWifiOff();
            BleBridge.getImpl().showOpenWifiDialog();
            return;
        } else if (!WifiHotspotUtils.needOpenWifi() && WifiUtls.isWifiTurnedOn(AppContext.getApplication())) {
            L.e(TAG, "isWifiTurnedOn");
            notifyWifiOn();
            BleBridge.getImpl().showCloseWifiDialog();
            return;
        }
        // Nested callbacks run in order: the AP info is initialized, the connection info is
        // checked, and then the SSID is tested. When validSsid holds, success is reported and the
        // current hotspot is sent at once. Otherwise a hotspot is created, and ApCreateCallback
        // sends it on success.
        WifiHotspotUtils.initCreateApInfo(() -> WifiHotspotUtils.checkConnectionInfo(() -> {
            if (WifiHotspotUtils.validSsid()) {
                L.d(TAG, "WifiHotspotUtils.validSsid() == " + WifiHotspotUtils.validSsid() + "   WifiConfiguration  ： " + WifiHotspotUtils.getWifiConfiguration() + "   HotspotReservation ：" + WifiHotspotUtils.getHotspotReservation());
                notifyApStatus(true);
                sendHotspotToCar(true);
            } else {
                WifiHotspotUtils.createHotspot(new ApCreateCallback(this));
            }
        }));
    }

    public void setBleNet(boolean bleNet) {
        this.bleNet = bleNet;
    }

    public void setAllowBuildNet(boolean allowBuildNet) {
        this.allowBuildNet = allowBuildNet;
    }

    public void setHasPreAp(boolean hasPreAp) {
        this.hasPreAp = hasPreAp;
    }

    /**
     * Undoes what the constructor restored: drops the saved entry in memory and in preferences,
     * and clears hasPreAp and bleNet.
     */
    public void clearPreApInfo() {
        preApSsid = null;
        preApPwd = null;
        SpUtil.remove(AppContext.getApplication(), "sp_ble_net_build_ap_info");
        hasPreAp = false;
        bleNet = false;
    }

    /**
     * Saves only when hasPreAp is set. A non-empty SSID or password from the live hotspot
     * overrides the argument. The pair is stored as JSON with keys ssid and pwd only when both
     * values end up non-empty, and the constructor reads it back. Example: arguments " home " and
     * null, with no live SSID but a live password, save ssid home together with that live
     * password.
     */
    public void savePreApInfo(String ssid, String pwd) {
        if (!hasPreAp) {
            L.w(TAG, "savePreApInfo not need save");
            return;
        }
        if (ssid != null) {
            ssid = ssid.trim();
        }
        if (pwd != null) {
            pwd = pwd.trim();
        }
        if (!TextUtils.isEmpty(WifiHotspotUtils.getWifiHotspotSsid())) {
            ssid = WifiHotspotUtils.getWifiHotspotSsid();
        }
        if (!TextUtils.isEmpty(WifiHotspotUtils.getWifiHotspotPwd())) {
            pwd = WifiHotspotUtils.getWifiHotspotPwd();
        }
        if (!TextUtils.isEmpty(ssid) && !TextUtils.isEmpty(pwd)) {
            Map<String, String> map = new HashMap<>();
            map.put("ssid", ssid);
            map.put("pwd", pwd);
            L.d(TAG, "savePreApInfo ssid = " + ssid);
            SpUtil.put(AppContext.getApplication(), "sp_ble_net_build_ap_info", GsonUtils.toJson(map));
            this.preApSsid = ssid;
            this.preApPwd = pwd;
        } else {
            L.ps(TAG, "error empty ssid or pwd ");
            return;
        }
    }

    /**
     * Registers at most once while wifiReceiver is set. On a Wi-Fi state change, reaching the
     * state the hotspot mode needs (on when needOpenWifi is true, off otherwise) may restart the
     * build. Moving the other way clears the hotspot AP info.
     */
    public void registerWifiReceiver() {
        L.d(TAG, "registerWifiReceiver()");
        if (wifiReceiver == null) {
            wifiReceiver = new WifiStatusChangeReceiver(isOpen -> {
                L.e(TAG, "onStatusChange（） isOpen " + isOpen);
                if (WifiHotspotUtils.needOpenWifi()) {
                    if (isOpen) {
                        // Rebuilds only when BLE auto-connect is on and either an auto build
                        // (connectType 1) has its device connected or saved AP info exists. The
                        // dialog is hidden at once. Three seconds later, on the main thread,
                        // discovery is stopped and stopScan is called with autoBuildNet as its
                        // argument.
                        if ((connectType == 1 && BleBridge.getImpl().isAutoConnectByBle() && deviceConnected) || (hasPreApInfo() && BleBridge.getImpl().isAutoConnectByBle())) {
                            BleBridge.getImpl().hideDialog();
                            ThreadUtils.postOnMainThread(() -> {
                                        WifiDirectConnectHelper.getInstance(AppContext.getApplication()).stopDiscovery();
                                        WifiDirectScanner.getInstance(AppContext.getApplication()).stopScan(this::autoBuildNet);
                                    }
                                    , 3000L);
                        }
                    } else {
                        WifiHotspotUtils.clearApInfo();
                    }
                } else {
                    if (isOpen) {
                        WifiHotspotUtils.clearApInfo();
                    } else {
                        // Same rebuild as above, for modes that need Wi-Fi off.
                        if ((connectType == 1 && BleBridge.getImpl().isAutoConnectByBle() && deviceConnected) || (hasPreApInfo() && BleBridge.getImpl().isAutoConnectByBle())) {
                            BleBridge.getImpl().hideDialog();
                            ThreadUtils.postOnMainThread(() -> {
                                        WifiDirectConnectHelper.getInstance(AppContext.getApplication()).stopDiscovery();
                                        WifiDirectScanner.getInstance(AppContext.getApplication()).stopScan(this::autoBuildNet);
                                    }
                                    , 3000L);
                        }
                    }
                }
            });
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
            AppContext.getApplication().registerReceiver(wifiReceiver, intentFilter);
        }
    }

    /**
     * Does nothing when not registered. Nulling the field lets registerWifiReceiver register
     * again.
     */
    public void unregisterWifiReceiver() {
        if (wifiReceiver != null) {
            AppContext.getApplication().unregisterReceiver(wifiReceiver);
            wifiReceiver = null;
        }
    }

    /**
     * A true isCarMode starts the AP connect wait timer, which ApCreateCallback stops on failure.
     * mac is always sent empty. The five-argument call, which adds the IP, is used only when
     * WifiHotspotUtils reports an IP.
     */
    public void sendHotspotToCar(boolean isCarMode) {
        if (isCarMode) {
            BleBridge.getImpl().startWaitApConnectTimer();
        }
        String ssid = WifiHotspotUtils.getWifiHotspotSsid();
        String pwd = WifiHotspotUtils.getWifiHotspotPwd();
        String auth = WifiHotspotUtils.getAuth();
        String mac = "";
        String ip = WifiHotspotUtils.getWifiHotspotIp();
        // The password is logged as *** when non-empty; an empty or null password is logged as it
        // is.
        L.d(TAG, String.format("sendHotspot2Car ssid:%s、pwd:%s、auth:%s、mac:%s、ip:%s", ssid, TextUtils.isEmpty(pwd) ? pwd : "***", auth, mac, ip));
        if (TextUtils.isEmpty(ip)) {
            BleRespBridge.getImpl().sendHotspot2Car(ssid, pwd, auth, mac);
        } else {
            BleRespBridge.getImpl().sendHotspot2Car(ssid, pwd, auth, mac, ip);
        }
    }

    public String getPreApPwd() {
        L.d(TAG, "getPreApPwd return " + (TextUtils.isEmpty(preApPwd) ? preApPwd : "***"));
        return preApPwd;
    }

    public String getPreApSsid() {
        L.d(TAG, "getPreApSsid return " + preApSsid);
        return preApSsid;
    }

    public boolean isBleNet() {
        L.d(TAG, "isBleNet = " + bleNet);
        return bleNet;
    }

    public boolean isAllowBuildNet() {
        return allowBuildNet;
    }

    public boolean isAutoConnecting() {
        return autoConnecting;
    }

    public boolean isReady() {
        return ready;
    }

    public boolean hasPreApInfo() {
        return hasPreAp;
    }

    /**
     * Unlike sendBuildNetRequest, this skips the build-type and auto-send checks. It needs only
     * the car's support flag and no pxc connection attempt in progress.
     */
    public void onClientInfo(boolean isSupport) {
        L.d(TAG, "commandClientInfo: supportBuildNet = " + isSupport);
        if (isSupport && !PxcManager.getInstance(AppContext.getApplication()).getCarConnector().isConnecting()) {
            BleRespBridge.getImpl().sendBuildNetRequest();
        }
    }

    /**
     * reBuildNet and requestBuildNet both end up here. Sends only on moto or easy-ride builds or
     * with BLE auto-send enabled, and never while pxc is connecting.
     */
    public void sendBuildNetRequest() {
        L.d(TAG, "sendBuildNetRequest()");
        if (!BuildConfigBridge.getImpl().isMotoOrEasyRide() && !BleBridge.getImpl().isAutoSendBuildNetByBle()) {
            L.e(TAG, "sdk skip send request when not scan");
            return;
        }
        if (PxcManager.getInstance(AppContext.getApplication()).getCarConnector().isConnecting()) {
            L.e(TAG, "skip send request when pxc is connecting");
            return;
        }
        BleRespBridge.getImpl().sendBuildNetRequest();
    }

    public void resetBuildState() {
        reset();
    }

    public void requestBuildNet() {
        sendBuildNetRequest();
    }

    public void reset() {
    }

    /**
     * Each notify method passes every listener to h_2.a while holding the list lock, so the list
     * cannot change during the loop.
     */
    final void notifyApStatus(boolean b) {
        synchronized (listeners) {
            for (Object l : listeners) {
                h_2.a(l);
            }
        }
    }

    final void notifyApFailed(int reason) {
        synchronized (listeners) {
            for (Object l : listeners) {
                h_2.a(l);
            }
        }
    }

    private void notifyCarNetFound(NotifyCarNetInfo.Data deviceInfo) {
        synchronized (listeners) {
            for (Object l : listeners) {
                h_2.a(l);
            }
        }
    }

    private void notifyWifiOn() {
        synchronized (listeners) {
            for (Object l : listeners) {
                h_2.a(l);
            }
        }
    }

    private void notifyWifiOff() {
        synchronized (listeners) {
            for (Object l : listeners) {
                h_2.a(l);
            }
        }
    }
}
