/*
 * Static helpers that drive Wi-Fi Direct (P2P) connections through the WifiP2pManager and Channel
 * from the WifiDirectScanner singleton. They also hold process-wide flags and a persisted peer MAC
 * address. connectToDevice is the guarded entry point: it backs off while the car connector from
 * PxcManager is connecting, and otherwise hands off to tryConnect. tryConnect picks an action from
 * the peer's status, and most paths end in doConnect, which builds the WifiP2pConfig. Every
 * operation returns after only a warning log when the manager or channel is null, and in that case
 * the caller's listener is never called.
 */
package net.fennora.carman.common.base;

import android.content.Context;
import android.net.wifi.WpsInfo;
import android.net.wifi.p2p.WifiP2pConfig;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pManager;
import android.text.TextUtils;

import app.debug.DebugManager;

import net.fennora.carman.ThreadUtils;
import net.fennora.carman.sdk_communication.PxcManager;
import net.fennora.carman.utils.L;
import net.fennora.carman.utils.SpUtil;

public abstract class WifiDirectService {
    public static boolean autoConnectEnabled = true;
    public static String macAddress;
    /**
     * When true, isSameAddress reports false for any input.
     */
    public static boolean disableMacCheck;
    public static boolean wifiDirectStarted;
    public static boolean wifiDirectConnected;

    /**
     * Read through isAutoConnect and changed through setAutoConnect, which logs who changed it.
     */
    public static boolean autoConnect = true;
    static boolean connectNow;


    /**
     * Target of the delayed retry in tryConnect. It goes straight to doConnect without rechecking
     * the car connector or the peer status.
     */
    static void connectNow(Context context, WifiP2pDevice wifiP2pDevice, WifiP2pManager.ActionListener callback) {
        doConnect(context, wifiP2pDevice, callback);
    }


    /**
     * Cancels an in-progress P2P negotiation on the scanner's channel. The callback may be null,
     * as connectToDevice passes.
     */
    public static void cancelConnect(Context context, WifiP2pManager.ActionListener callback) {
        WifiDirectScanner scanner = WifiDirectScanner.getInstance(context);
        WifiP2pManager wifiP2pManager = scanner.getWifiP2pManager();
        if (wifiP2pManager == null) {
            L.w("WifiDirectService", "wifi manager is null");
            return;
        }
        WifiP2pManager.Channel channel = scanner.getChannel();
        if (channel == null) {
            L.w("WifiDirectService", "channel is null");
            return;
        }
        wifiP2pManager.cancelConnect(channel, callback);
        L.d("WifiDirectService", "cancelConnect");
    }


    /**
     * Builds the connect request for the given peer and submits it. The listener receives the
     * framework's result only when both manager and channel exist.
     */
    private static void doConnect(Context context, WifiP2pDevice device, WifiP2pManager.ActionListener callback) {
        WifiDirectScanner scanner = WifiDirectScanner.getInstance(context);
        WifiP2pManager wifiP2pManager = scanner.getWifiP2pManager();
        if (wifiP2pManager == null) {
            L.w("WifiDirectService", "wifi manager is null");
            return;
        }
        WifiP2pManager.Channel channel = scanner.getChannel();
        if (channel == null) {
            L.w("WifiDirectService", "channel is null");
            return;
        }
        WifiP2pConfig config = new WifiP2pConfig();
        config.deviceAddress = device.deviceAddress;
        if (DebugManager.getInstance().isGroupOwnerIntentEnabled()) {
            // group owner intent overridden by the debug settings
            config.groupOwnerIntent = DebugManager.getInstance().getGroupOwnerIntent();
        } else {
            // A value of -1 leaves the group owner choice to the framework, unless the debug
            // setting overrides it.
            config.groupOwnerIntent = -1;
        }
        // WPS setup is chosen in fixed preference order: push button, then keypad, then display.
        // If the peer supports none, wps.setup keeps whatever the WifiP2pConfig constructor set.
        if (device.wpsPbcSupported()) {
            config.wps.setup = WpsInfo.PBC;
        } else if (device.wpsKeypadSupported()) {
            config.wps.setup = WpsInfo.KEYPAD;
        } else if (device.wpsDisplaySupported()) {
            config.wps.setup = WpsInfo.DISPLAY;
        } else {
            L.d("WifiDirectService", "not to set WpsInfo");
        }

        L.d("WifiDirectService", "connecting to " + device + "\nWifiP2pConfig:" + config);
        wifiP2pManager.connect(channel, config, callback);
    }

    public static void connectToDevice(Context context, WifiP2pDevice wifiP2pDevice, WifiP2pManager.ActionListener callback) {
        // While the car connector is mid-connection, P2P discovery is stopped and any pending P2P
        // connect is cancelled. The caller's callback is not invoked on this path.
        if (PxcManager.getInstance(context).getCarConnector().isConnecting()) {
            L.i("WifiDirectService", "pxc is connecting, skip connectToDevice");
            WifiDirectConnectHelper.getInstance(context).stopDiscovery();
            cancelConnect(context, null);
            return;
        }

        // Only the manager is checked here. The channel is checked inside tryConnect.
        WifiP2pManager wifiP2pManager = WifiDirectScanner.getInstance(context).getWifiP2pManager();
        if (wifiP2pManager == null) {
            L.w("WifiDirectService", "wifi manager is null");
            return;
        }
        tryConnect(context, wifiP2pDevice, callback);
    }

    /**
     * Turns WifiP2pDevice status codes into names for logging. Any code outside the five listed
     * gets the fallback string.
     */
    public static String statusToString(int status) {
        switch (status) {
            case WifiP2pDevice.AVAILABLE:
                return "AVAILABLE";
            case WifiP2pDevice.CONNECTED:
                return "CONNECTED";
            case WifiP2pDevice.FAILED:
                return "FAILED";
            case WifiP2pDevice.INVITED:
                return "INVITED";
            case WifiP2pDevice.UNAVAILABLE:
                return "UNAVAILABLE";
            default:
                return "UNKONWN";
        }
    }

    /**
     * Removes the current P2P group. Success or failure is only logged, so callers get no result.
     */
    public static void disconnect(Context context) {
        L.d("WifiDirectService", "do disconnect operation");
        WifiDirectScanner scanner = WifiDirectScanner.getInstance(context);
        WifiP2pManager wifiP2pManager = scanner.getWifiP2pManager();
        if (wifiP2pManager == null) {
            L.w("WifiDirectService", "wifi manager is null");
            return;
        }
        WifiP2pManager.Channel channel = scanner.getChannel();
        if (channel == null) {
            L.w("WifiDirectService", "channel is null");
            return;
        }
        wifiP2pManager.removeGroup(channel, new WifiP2pManager.ActionListener() {
            @Override
            public void onSuccess() {
                L.i("WifiDirectService", "disconnect success");
            }

            @Override
            public void onFailure(int reason) {
                L.i("WifiDirectService", "remove group fail:" + reason);
            }
        });
    }

    public static boolean isAutoConnect() {
        return autoConnect;
    }

    /**
     * TextUtils.equals treats two nulls as equal, so null against null matches unless
     * disableMacCheck is set.
     */
    static boolean isSameAddress(String wifiKey, String ssid) {
        if (disableMacCheck) {
            return false;
        }
        return TextUtils.equals(ssid, wifiKey);
    }

    public static void clearMacAddress(Context context) {
        // Writes null under the same key that saveMacAddress fills. This one uses the caller's
        // context, while saveMacAddress uses the application context.
        SpUtil.put(context, "wifi_direct_mac_address", null);
    }

    public static void saveMacAddress(String mac) {
        L.d("WifiDirectService", "saveMacAddress: " + mac);
        SpUtil.put(AppContext.getApplication(), "wifi_direct_mac_address", mac);
    }

    /**
     * The from argument is used only as a log tag identifying the caller.
     */
    public static void setAutoConnect(boolean enable, String from) {
        autoConnect = enable;
        L.c("WifiDirectService", "setAutoConnect:" + enable + " from:" + from);
    }

    /**
     * Dispatches on device.status. For example, INVITED triggers cancelConnect, and on success a
     * retry runs after a delay of 500 through connectNow. A CONNECTED peer that is not group owner
     * fails with reason 0. All other statuses connect immediately.
     */
    private static void tryConnect(Context context, WifiP2pDevice device, WifiP2pManager.ActionListener listener) {
        WifiDirectScanner scanner = WifiDirectScanner.getInstance(context);
        WifiP2pManager wifiP2pManager = scanner.getWifiP2pManager();
        if (wifiP2pManager == null) {
            L.w("WifiDirectService", "wifi manager is null");
            return;
        }
        WifiP2pManager.Channel channel = scanner.getChannel();
        if (channel == null) {
            L.w("WifiDirectService", "channel is null");
            return;
        }

        L.d("WifiDirectService", "tryConnect to " + device.deviceName + ",status:" + statusToString(device.status));

        switch (device.status) {
            case WifiP2pDevice.INVITED:
                // cancel the pending invitation first, then retry the connect after a short delay
                wifiP2pManager.cancelConnect(channel, new WifiP2pManager.ActionListener() {
                    @Override
                    public void onSuccess() {
                        L.d("WifiDirectService", " cancel connect success");
                        // The same listener is handed to the retry, so it later receives the
                        // result of the new connect attempt rather than a result for the cancel.
                        ThreadUtils.getInstance().executeDelayed(() -> connectNow(context, device, listener), 500);
                    }

                    @Override
                    public void onFailure(int reason) {
                        L.e("WifiDirectService", "cancelConnect onFailure :" + reason);
                        // On cancel failure the cancel's own reason code is forwarded, and no
                        // retry is scheduled.
                        if (listener != null) listener.onFailure(reason);
                    }
                });
                break;
            case WifiP2pDevice.AVAILABLE:
                doConnect(context, device, listener);
                break;
            case WifiP2pDevice.CONNECTED:
                L.i("WifiDirectService", "device is connected, isGroupOwner:" + device.isGroupOwner());
                if (device.isGroupOwner()) {
                    doConnect(context, device, listener);
                } else {
                    // The value 0 matches WifiP2pManager.ERROR. With a null listener the failure
                    // is only logged.
                    if (listener != null) listener.onFailure(0);
                    else L.e("WifiDirectService", " listener is null ");
                }
                break;
            // FAILED, UNAVAILABLE and unknown statuses are handled the same way as AVAILABLE, with
            // a fresh connect attempt.
            case WifiP2pDevice.FAILED:
                doConnect(context, device, listener);
                break;
            case WifiP2pDevice.UNAVAILABLE:
            default:
                doConnect(context, device, listener);
                break;
        }

    }

}
