/*
 * Reads a scanned connection QR URL and sorts it into a connection type: Bluetooth, WLAN, hotspot,
 * their mixes, BLE network, QR hotspot, or Bluetooth without a MAC. It then opens the matching
 * connect layer. A single shared instance keeps the parsed query in params and the results in
 * connectType and calculatedType. Because checkConnectType reloads params as it runs, getParam and
 * every is*Type answer describe the last URL checked. startConnect checks the URL, saveQrUrl
 * stores it and its type in shared preferences and refreshes the BLE verification switch, and then
 * a layer is shown. After reset, the stored URL seeds the instance again.
 */
package net.fennora.motofun;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import app.ble3.BleConnectListLayer;
import app.ble3.ConnectingLayer;
import app.common.ToastHelper;
import app.message.StopServiceCommand;
import app.socks.Socks5Manager;

import ble.BleDispatcher;

import net.fennora.carman.bluetooth.bean.IDevice;
import net.fennora.carman.bridge.BleBridge;
import net.fennora.carman.common.base.BaseActivity;
import net.fennora.carman.common.base.WifiDirectScanner;
import net.fennora.carman.common.base.WifiDirectService;
import net.fennora.carman.common.base.mirror.LayerRouter;
import net.fennora.carman.sdk_communication.CarConnection;
import net.fennora.carman.sdk_communication.MdnsClient;
import net.fennora.carman.sdk_communication.PxcManager;
import net.fennora.carman.utils.ClientVerify;
import net.fennora.carman.utils.GsonUtils;
import net.fennora.carman.utils.L;
import net.fennora.carman.utils.SpUtil;
import net.fennora.carman.utils.WifiHotspotUtils;

public class ConnectJumpManager {

    /**
     * These are the codes that checkConnectType returns and that connectType and calculatedType
     * hold; 0 means the URL is not supported.
     */
    private static final int TYPE_BT = 1;
    private static final int TYPE_WLAN = 2;
    private static final int TYPE_HOTPOINT = 3;
    private static final int TYPE_WLAN_BT = 4;
    private static final int TYPE_HOTPOINT_BT = 5;
    private static final int TYPE_BT_NO_MAC = 6;
    private static final int TYPE_NET_BLE = 7;
    private static final int TYPE_QR_HOTSPOT = 8;

    /**
     * These flags are static, so every instance shares them and they survive reset. setPopupShown
     * picks one by connectType, and clearAll clears only qrHotspotShown.
     */
    public static boolean btPopupShown = false;
    public static boolean wlanPopupShown = false;
    public static boolean hotpointPopupShown = false;
    public static boolean connectPopupShown = false;
    public static boolean qrHotspotShown = false;
    /**
     * This type drives routing in startConnect. It is 0 until a supported URL has been checked,
     * and startConnect may overwrite it with a type passed in by the caller.
     */
    public int connectType = 0;
    /**
     * Holds the last type checkConnectType chose. The is*Type queries read it, and an unsupported
     * URL leaves its previous value in place.
     */
    private int calculatedType = 0;
    /**
     * These bits are tested in each action entry. For example, action 72 (0x48) carries both the
     * WLAN bit and the Bluetooth bit.
     */
    private final int hotpointFlag = 0x04;
    private final int wifiFlag = 0x08;
    private final int btFlag = 0x40;
    private final int bleFlag = 0x80;
    private Context context;
    public String qrUrl = "";
    /**
     * Holds the query of the last loaded URL, with lower-case keys and decoded values; it is read
     * through getParam.
     */
    private final Map params = new HashMap();
    private ConnectErrorListener connectListener;
    private static ConnectJumpManager sInstance;

    /**
     * Replaces params rather than merging, so keys missing from the new URL disappear. A null
     * parse result leaves params empty.
     */
    private void loadParams(String url) {
        qrUrl = url;
        params.clear();
        Map map = parseQrParams(qrUrl);
        if (map != null) {
            params.putAll(map);
        }
        L.d("ConnectJumpManager", "mapUrl ==  " + GsonUtils.toJson(params));
    }

    /**
     * Returns null only for an empty URL. Otherwise it maps lower-cased names to UTF-8-decoded
     * values: ?Action=64&bm=AA%3ABB gives action=64 and bm=AA:BB. Pieces without '=' are dropped.
     * If the URL cannot be parsed, has no query, or holds a bad escape, the error is logged and
     * the entries gathered so far are returned, possibly none.
     */
    public Map parseQrParams(String qrUrl) {
        if (TextUtils.isEmpty(qrUrl)) {
            L.d("ConnectJumpManager", "parseResult: qrUrl is empty");
            return null;
        }
        Map params = new HashMap();
        try {
            URL extract = new URL(qrUrl);
            String query = extract.getQuery();
            String[] split = query.split("&");
            for (String param : split) {
                String name;
                String value;
                int index = param.indexOf("=");
                if (index != -1) {
                    name = param.substring(0, index).toLowerCase();
                    value = decodeParam(param.substring(index + 1), "UTF-8");
                    if (value != null) {
                        params.put(name, value);
                    }
                }
            }
            L.d("ConnectJumpManager", "params parse result:" + params);
        } catch (Exception e) {
            L.e("ConnectJumpManager", "scan qr url parse error");
        }
        return params;
    }

    /**
     * Splits action on '|' into ints, so '4|8' gives [4, 8]. Empty pieces stay 0. The first
     * non-numeric piece stops parsing and leaves the rest at 0, so '64|x|8' gives [64, 0, 0].
     * Callers ignore the 0 entries.
     */
    private int[] parseActionTypes(String action) {
        String[] split = action.split("\\|");
        int[] types = new int[split.length];
        for (int i = 0; i < split.length; i++) {
            if (!TextUtils.isEmpty(split[i])) {
                try {
                    types[i] = Integer.parseInt(split[i]);
                } catch (Exception e) {
                    return types;
                }
            }
        }
        return types;
    }

    /**
     * True when the stored Bluetooth support flag is set. Otherwise, for an empty, 'wifi' or '0'
     * action, bm must be non-empty and not the all-zero address. For any other action, only the
     * first positive entry's Bluetooth bit decides, so '8|64' gives false.
     */
    private boolean hasBtConnect() {
        boolean isSupportBt = SpUtil.getBoolean(context, "sp_connect_support_bt", false);
        if (isSupportBt) {
            return true;
        } else {
            String action = getParam("action");
            if (isEmptyAction(action)) {
                String bm = getParam("bm");
                return !TextUtils.isEmpty(bm) && !TextUtils.equals(bm, "00:00:00:00:00:00");
            } else {
                int[] actions = parseActionTypes(action);
                for (int type : actions) {
                    if (type > 0) {
                        return hasBtFlag(type);
                    }
                }
            }
        }
        return false;
    }

    /**
     * True when any positive action entry has bit 0x200, for example 512 or 520.
     */
    private boolean isQrHotspot() {
        String action = getParam("action");
        if (action != null) {
            int[] actions = parseActionTypes(action);
            for (int type : actions) {
                if (type > 0 && (type & 0x200) == 0x200) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Needs both a Bluetooth link from hasBtConnect and a usable bm. A QR with the Bluetooth bit
     * but no bm fails here, yet can still become TYPE_BT_NO_MAC.
     */
    private boolean hasBtMac() {
        if (hasBtConnect()) {
            return hasValidMac();
        } else {
            return false;
        }
    }

    /**
     * Rejects an empty bm, the all-zero address and the literal text NULL; hasBtConnect checks
     * only the first two.
     */
    private boolean hasValidMac() {
        String bm = getParam("bm");
        return !TextUtils.isEmpty(bm)
                && !TextUtils.equals(bm, "00:00:00:00:00:00")
                && !TextUtils.equals(bm, "NULL");
    }

    /**
     * True when the stored hotspot support flag is set. Otherwise the action needs an entry equal
     * to 4, no entry equal to 8, and non-empty ssid and pwd. So '4' with both gives true, and
     * '4|8' gives false.
     */
    private boolean isHotpointType() {
        boolean isSupportHotpot = SpUtil.getBoolean(context, "sp_connect_support_hotpoint", false);
        if (isSupportHotpot) {
            return true;
        } else {
            String action = getParam("action");
            if (isEmptyAction(action)) {
                return false;
            }
            int[] actions = parseActionTypes(action);
            boolean isWifiQr = false;
            boolean isHotpotQr = false;
            for (int type : actions) {
                // The entry itself is compared. Only entries exactly 8 or 4 count, so 12 sets
                // neither.
                int flag = type;
                if (flag == 8) {
                    isWifiQr = hasWifiFlag(type);
                }
                if (flag == 4) {
                    isHotpotQr = hasHotpointFlag(type);
                }
            }
            return !isWifiQr && isHotpotQr && !TextUtils.isEmpty(getParam("ssid")) && !TextUtils.isEmpty(getParam("pwd"));
        }
    }

    /**
     * True when any positive action entry has the BLE bit 0x80, for example 128 or 192. It ignores
     * the stored support flags, and an empty or 'wifi' action parses to [0], which gives false.
     */
    private boolean isBleNet() {
        String action = getParam("action");
        int[] actions = parseActionTypes(action);
        for (int type : actions) {
            if (type > 0 && hasBleFlag(type)) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when the stored Wi-Fi support flag is set. Otherwise, for an empty, 'wifi' or '0'
     * action, name must be non-empty. For other actions, any positive entry with bit 0x08 counts,
     * so 12 counts here even though isHotpointType ignores it.
     */
    private boolean isWlanAvailable() {
        boolean isSupportWlan = SpUtil.getBoolean(context, "sp_connect_support_wifi", false);
        if (isSupportWlan) {
            return true;
        } else {
            String action = getParam("action");
            if (isEmptyAction(action)) {
                String name = getParam("name");
                return !TextUtils.isEmpty(name);
            } else {
                int[] actions = parseActionTypes(action);
                for (int type : actions) {
                    if (type > 0 && hasWifiFlag(type)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Returns null only for an unsupported encoding. A malformed escape throws
     * IllegalArgumentException, which parseQrParams catches.
     */
    private String decodeParam(String param, String encoding) {
        try {
            return URLDecoder.decode(param, encoding);
        } catch (UnsupportedEncodingException e) {
            L.e("ConnectJumpManager", e);
        }
        return null;
    }

    /**
     * Drops the instance, so the next getInstance rebuilds it from the URL stored under
     * sp_scn_qr_url. The static popup flags are not touched.
     */
    public static void reset() {
        sInstance = null;
    }

    /**
     * Creates the instance lazily with double-checked locking. The context from the first call is
     * kept for the life of the instance, and later contexts are ignored.
     */
    public static ConnectJumpManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (ConnectJumpManager.class) {
                if (sInstance == null) {
                    sInstance = new ConnectJumpManager(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * context must be assigned before checkConnectType, because its helpers read shared
     * preferences through it. An empty stored URL leaves connectType at 0.
     */
    private ConnectJumpManager(Context context) {
        loadParams(SpUtil.getString(context, "sp_scn_qr_url", ""));
        this.context = context;
        connectType = checkConnectType(qrUrl);
        updateVerifyBle();
    }

    /**
     * Empty, 'wifi' and '0' all count as no action. In that case the Bluetooth and WLAN checks
     * look at the bm and name parameters instead.
     */
    private boolean isEmptyAction(String action) {
        if (TextUtils.isEmpty(action)) {
            return true;
        } else if (TextUtils.equals(action, "wifi") || TextUtils.equals(action, "0")) {
            return true;
        }
        return false;
    }

    /**
     * Passing -1 keeps the type computed from the URL, and an empty from adds nothing to the
     * bundle.
     */
    public void connect(String qrUrl) {
        startConnect(qrUrl, -1, "");
    }

    public void connectWithType(String qrUrl, int connectType) {
        startConnect(qrUrl, connectType, "");
    }

    /**
     * A non-null URL is checked first. If it is unsupported, the listener or a toast reports it,
     * and nothing is saved or shown. A null URL reuses the current params and type. A connectType
     * other than -1 then overrides the computed type for routing, after saveQrUrl has already
     * stored the computed one.
     */
    public void startConnect(String qrUrl, int connectType, String from) {
        L.d("ConnectJumpManager", "from = " + from);
        if (qrUrl != null) {
            // This call loads params from qrUrl, so the getParam calls below read the new URL. On
            // failure, params fall back to the stored URL.
            int type = checkConnectType(qrUrl);
            if (type == 0) {
                if (connectListener != null) {
                    connectListener.onConnectFailed();
                } else {
                    ToastHelper.showToast(context, R.string.error_qr_hint);
                }
                return;
            }
            saveQrUrl(qrUrl);
        }
        if (connectType != -1) {
            this.connectType = connectType;
        }
        L.d("ConnectJumpManager", "currentConnectType ==  " + this.connectType);
        // Bluetooth without a MAC opens the device list with is_scan_qr set; updateQrBm acts only
        // in this type.
        if (this.connectType == TYPE_BT_NO_MAC) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("is_scan_qr", true);
            LayerRouter.getInstance().showFragmentWithArgs(new BleConnectListLayer(), bundle);
        } else if (this.connectType == TYPE_QR_HOTSPOT) {
            Bundle bundle = new Bundle();
            if (!TextUtils.isEmpty(from)) {
                bundle.putString("from", from);
            }
            bundle.putString("sn", getParam("sn"));
            bundle.putString("ssid", getParam("ssid"));
            bundle.putString("pwd", getParam("pwd"));
            bundle.putString("ip", getParam("ip"));
            LayerRouter.getInstance().showFragmentWithArgs(new ConnectingLayer(), bundle);
        } else {
            // This branch is chosen by calculatedType, not by the possibly overridden connectType.
            // The BLE network path stops the Wi-Fi Direct scan and sets the car UUID from sn when
            // it is present. Every other path tells the BLE bridge to scan again after a
            // disconnect.
            if (isBleNetType()) {
                WifiDirectScanner.getInstance(context).stopScan(WifiHotspotUtils::clearApInfo);
                String sn = getParam("sn");
                if (!TextUtils.isEmpty(sn)) {
                    ClientVerify.setCarUUID(sn);
                }
            } else {
                BleBridge.getImpl().setNeedScanWhenDisconnectEC(true);
            }
            Bundle bundle = new Bundle();
            if (!TextUtils.isEmpty(from)) {
                bundle.putString("from", from);
            }
            LayerRouter.getInstance().showFragmentWithArgs(new ConnectingLayer(), bundle);
        }
        // Runs on every path that passes the support check, including a null URL.
        SpUtil.put(context, "sp_need_show_ble_connect_pop", false);
    }

    public void connectFrom(String qrUrl, String from) {
        startConnect(qrUrl, -1, from);
    }

    /**
     * Stores the address only when it equals bm exactly, case included, and the type is WLAN+BT,
     * hotspot+BT or BLE network. isManualSameBleDevice later compares against it.
     */
    public void saveBleDevice(String deviceAddress) {
        String qrBm = getParam("bm");
        if (!TextUtils.equals(qrBm, deviceAddress)) {
            L.e("ConnectJumpManager", "saveBleDevice: connected device address  different qr bm");
            return;
        }
        if (isWlanBtType() || isHotpointBtType() || isBleNetType()) {
            L.d("ConnectJumpManager", "saveBleDevice: deviceAddress = " + deviceAddress);
            SpUtil.put(context, "sp_connect_type_bt_device_address", deviceAddress);
        }
    }

    /**
     * For TYPE_BT_NO_MAC only, appends '&bm=' and the unencoded address to the stored URL, so
     * ...?action=64 becomes ...?action=64&bm= followed by the address. params and the type fields
     * stay unchanged until that URL is loaded again.
     */
    public void updateQrBm(String bm) {
        if (connectType != TYPE_BT_NO_MAC) {
            return;
        }
        SpUtil.put(context, "sp_scn_qr_url", qrUrl + "&bm=" + bm);
    }

    /**
     * Recomputes connectType, which reloads params. It then drops the Bluetooth address saved for
     * the previous QR and stores the URL and type, before updateVerifyBle reads the new
     * connectType.
     */
    public void saveQrUrl(String qrUrl) {
        this.connectType = checkConnectType(qrUrl);
        L.ps("ConnectJumpManager", "currentConnectType:" + this.connectType);
        clearBtAddress();
        SpUtil.put(context, "sp_scn_qr_url", qrUrl);
        SpUtil.put(context, "sp_connect_device_type", this.connectType);
        updateVerifyBle();
    }

    /**
     * Verification is switched off only for BLE network and WLAN+BT. It reads connectType, so
     * connectType must already hold the intended type.
     */
    public void updateVerifyBle() {
        boolean needVerifyBle = connectType != TYPE_NET_BLE && connectType != TYPE_WLAN_BT;
        L.d("ConnectJumpManager", "setNeedVerifyBle: needVerifyBle = " + needVerifyBle);
        BleBridge.getImpl().setNeedVerifyBle(needVerifyBle);
    }

    public void setConnectListener(ConnectErrorListener connectListener) {
        this.connectListener = connectListener;
    }

    public interface ConnectErrorListener {
        void onConnectFailed();
    }

    public boolean hasBtFlag(int type) {
        return (type & btFlag) == btFlag;
    }

    public boolean hasBleFlag(int type) {
        return (type & bleFlag) == bleFlag;
    }

    public boolean hasHotpointFlag(int type) {
        return (type & hotpointFlag) == hotpointFlag;
    }

    public boolean hasWifiFlag(int type) {
        return (type & wifiFlag) == wifiFlag;
    }

    /**
     * WLAN and WLAN+BT set btPopupShown, hotspot and hotspot+BT set hotpointPopupShown, and QR
     * hotspot sets qrHotspotShown; other types change nothing.
     */
    public void setPopupShown(boolean shown) {
        if (connectType == TYPE_WLAN
                || connectType == TYPE_WLAN_BT) {
            btPopupShown = shown;
        }
        if (connectType == TYPE_HOTPOINT
                || connectType == TYPE_HOTPOINT_BT) {
            hotpointPopupShown = shown;
        }
        if (connectType == TYPE_QR_HOTSPOT) {
            qrHotspotShown = shown;
        }
    }

    /**
     * Loads str into params, then tries the cases in order and stops at the first match. The order
     * is BLE network, then the Bluetooth, WLAN and hotspot combinations, then QR hotspot, then
     * Bluetooth without a MAC. For example, action 72 with a valid bm has the Bluetooth and WLAN
     * bits and no entry equal to 4, so it returns TYPE_WLAN_BT. The result goes to calculatedType,
     * but the connectType assigned below is a local variable and leaves the field unchanged.
     */
    public int checkConnectType(String str) {
        L.ps("ConnectJumpManager", "checkMac  str = " + str);
        int connectType = 0;
        if (TextUtils.isEmpty(str)) {
            return 0;
        }
        loadParams(str);
        // Because this check runs first, a BLE bit beats every other bit: 192 becomes BLE network
        // even though it also has the Bluetooth bit.
        if (isBleNet()) {
            L.d("ConnectJumpManager", "calculationType == TYPE_NET_BLE ");
            calculatedType = TYPE_NET_BLE;
            return TYPE_NET_BLE;
        } else if (hasBtMac() && !isWlanAvailable() && !isHotpointType()) {
            L.d("ConnectJumpManager", "calculationType == TYPE_BT ");
            calculatedType = TYPE_BT;
            return TYPE_BT;
        } else if (!hasBtMac() && isWlanAvailable() && !isHotpointType()) {
            L.d("ConnectJumpManager", "calculationType == TYPE_WLAN ");
            calculatedType = TYPE_WLAN;
            return TYPE_WLAN;
        } else if (!hasBtMac() && !isWlanAvailable() && isHotpointType()) {
            L.d("ConnectJumpManager", "calculationType == TYPE_HOTPOINT ");
            calculatedType = TYPE_HOTPOINT;
            return TYPE_HOTPOINT;
        } else if (hasBtMac() && isWlanAvailable() && !isHotpointType()) {
            L.d("ConnectJumpManager", "calculationType == TYPE_WLAN_BT ");
            calculatedType = TYPE_WLAN_BT;
            return TYPE_WLAN_BT;
        } else if (hasBtMac() && !isWlanAvailable() && isHotpointType()) {
            L.d("ConnectJumpManager", "calculationType == TYPE_HOTPOINT_BT ");
            calculatedType = TYPE_HOTPOINT_BT;
            return TYPE_HOTPOINT_BT;
        } else if (isQrHotspot()) {
            L.d("ConnectJumpManager", "calculationType == TYPE_QR_HOTSPOT");
            calculatedType = TYPE_QR_HOTSPOT;
            return TYPE_QR_HOTSPOT;
        } else if (!hasBtMac() && !isWlanAvailable() && !isHotpointType()) {
            // For example, action 64 without bm: Bluetooth is wanted but no usable MAC is given,
            // so the result is 6.
            if (hasBtConnect() && !hasValidMac()) {
                L.d("ConnectJumpManager", "calculationType == TYPE_BT_NO_MAC ");
                calculatedType = TYPE_BT_NO_MAC;
                connectType = TYPE_BT_NO_MAC;
            } else {
                L.d("ConnectJumpManager", "calculationType == TYPE_NOT_SUPPORTED ");
                // Unsupported URLs return 0 and restore params from the stored URL, so later
                // getParam calls still describe the last saved QR.
                loadParams(SpUtil.getString(context, "sp_scn_qr_url", ""));
            }
        } else {
            // Also reached when Bluetooth, WLAN and hotspot all hold and no QR hotspot bit is set.
            L.d("ConnectJumpManager", "calculationType == TYPE_NOT_SUPPORTED ");
            loadParams(SpUtil.getString(context, "sp_scn_qr_url", ""));
        }
        return connectType;
    }

    public void clearBtAddress() {
        SpUtil.remove(context, "sp_connect_type_bt_device_address");
    }

    /**
     * Compares the connected HUD's MAC with bm exactly; the result is false when no HUD is
     * connected.
     */
    public boolean isSameBtDevice() {
        String bm = getParam("bm");
        IDevice device = BleDispatcher.getInstance().getConnectedHudDevice();
        boolean isSame = false;
        if (device != null) {
            isSame = TextUtils.equals(device.bluetoothMacAddress, bm);
        }
        return isSame;
    }

    public void disconnectBle() {
        BleDispatcher.getInstance().disconnectHudDevice(true);
    }

    /**
     * Resets the verification lists, supported connections, refused mDNS addresses, the car
     * service, net sharing, Wi-Fi Direct, and the activity's connect state when the context is a
     * BaseActivity. params, the stored URL and the type fields are left as they are.
     */
    public void clearAll() {
        ClientVerify.removeAllHUIDsFromSP(context);
        ClientVerify.clearRefuseList();
        SpUtil.putSupportConnect(CarConnection.getSupportConnect());
        SpUtil.putSupportConnect(CarConnection.getSupportConnect());
        MdnsClient.getInstance().clearRefuseIps();
        PxcManager.getInstance(context).getCarConnector().sendCommand(new StopServiceCommand(context));
        Socks5Manager.getInstance().setSupportNetShare(false);
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).resetConnectState();
        }
        WifiDirectService.disconnect(context);
        WifiDirectService.disableMacCheck = false;
        qrHotspotShown = false;
    }

    /**
     * Each is*Type query reads calculatedType, so it reflects the last supported URL checked, not
     * an override passed to startConnect.
     */
    public boolean isBtNoMacType() {
        return calculatedType == TYPE_BT_NO_MAC;
    }

    /**
     * Never returns null, because a missing key gives an empty string. Keys must be lower case,
     * since parseQrParams lowercases every name.
     */
    public String getParam(String key) {
        if (params.get(key) == null) {
            return "";
        } else {
            return (String) params.get(key);
        }
    }

    public boolean isBtType() {
        return calculatedType == TYPE_BT;
    }

    public boolean isBleNetType() {
        return calculatedType == TYPE_NET_BLE;
    }

    public boolean isWlanBtType() {
        return calculatedType == TYPE_WLAN_BT;
    }

    public boolean isHotpointBtType() {
        return calculatedType == TYPE_HOTPOINT_BT;
    }

    public boolean isWlanOnlyType() {
        return calculatedType == TYPE_WLAN;
    }

    public boolean isQrHotspotType() {
        return calculatedType == TYPE_QR_HOTSPOT;
    }

    /**
     * Parses qrUrl separately and leaves params unchanged. Returns true only when action is
     * exactly '64' and bm equals the address saved by saveBleDevice; in that case BLE verification
     * is refreshed from the current connectType.
     */
    public boolean isManualSameBleDevice(String qrUrl) {
        boolean isManual = true;
        Map map = parseQrParams(qrUrl);
        L.d("ConnectJumpManager", "isManualSameBleDevice: isManual = " + isManual + "  map = " + GsonUtils.toJson(map));
        String action = (String) map.get("action");
        String deviceAddress = SpUtil.getString(context, "sp_connect_type_bt_device_address", "");
        L.d("ConnectJumpManager", "isManualSameBleDevice: deviceAddress = " + deviceAddress);
        if (TextUtils.equals(action, "64") && TextUtils.equals(deviceAddress, (CharSequence) map.get("bm"))) {
            updateVerifyBle();
            return true;
        }
        return false;
    }
}
