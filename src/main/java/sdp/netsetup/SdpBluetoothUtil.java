/*
 * Sets up a network link between the phone and a car unit by talking to it over Bluetooth.
 * connectAndGetWifiDirectInfo checks preconditions and asks for A2DP and HEADSET profile proxies;
 * ProfileServiceListener passes the connected audio devices to the shared BtConnectState and
 * starts it. fetchWifiInfoFromSdp opens an RFCOMM socket on sppUuid, runs a handshake, sends the
 * phone's usable IPv4 interfaces, then polls a build-net request until the car answers with JSON.
 * onReceiveWifiInfo acts on that JSON by joining a Wi-Fi network or a Wi-Fi Direct peer, and the
 * status 2 path turns on a phone hotspot and sends its details over the same streams. State is
 * shared through the static rfcommSocket, which closeSocket releases, and through connectState,
 * whose isRunning flag blocks overlapping runs.
 */
package sdp.netsetup;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiNetworkSpecifier;
import android.net.wifi.p2p.WifiP2pDevice;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import net.fennora.carman.bridge.BuildConfigBridge;
import net.fennora.carman.common.base.AppContext;
import net.fennora.carman.common.base.CloudDeviceManager;
import net.fennora.carman.common.base.PhoneApManager;
import net.fennora.carman.common.base.WifiDirectHandler;
import net.fennora.carman.common.base.WifiDirectScanner;
import net.fennora.carman.common.base.WifiDirectService;
import net.fennora.carman.common.base.WifiPeer;
import net.fennora.carman.ThreadUtils;
import net.fennora.carman.sdk_communication.MdnsClient;
import net.fennora.carman.sdk_communication.PxcManager;
import net.fennora.carman.sdk_communication.ReadResult;
import net.fennora.carman.sdk_communication.SendCmdProcessor;
import net.fennora.carman.utils.BluetoothUtil;
import net.fennora.carman.utils.ClientVerify;
import net.fennora.carman.utils.L;
import net.fennora.carman.utils.WifiHotspotUtils;
import text.StringTextUtil;
import compat.WifiNetworkSpecifierFactory;

import command.ApInfoRequest;
import command.BaseCommandRequest;
import command.PhoneInfoRequest;
import command.StatusRequest;
import command.StringResponseRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static members and static state, so every caller shares one socket field and one
 * connect state.
 */
public abstract class SdpBluetoothUtil {

    private static final String tag = "SdpBluetoothUtil";

    /**
     * Shared connection state: entry points check isRunning to refuse a second run, and both the
     * profile listener and sendBuildNetSucceed fill its device list before calling startConnect.
     */
    private static final BtConnectState connectState = BtConnectState.getInstance();
    /**
     * One listener instance serves both the A2DP and HEADSET proxy requests made in
     * connectAndGetWifiDirectInfo.
     */
    private static final ProfileServiceListener profileListener = new ProfileServiceListener();

    /**
     * Service record UUID used for the RFCOMM sockets in both fetchWifiInfoFromSdp and
     * getWifiDirectInfo, so the car side must publish this same UUID.
     */
    public static final UUID sppUuid = UUID.fromString("9f03b326-5d75-46f1-9a39-b71f144d1d97");
    /**
     * Socket opened by fetchWifiInfoFromSdp, kept in a static field so closeSocket and
     * closeStreams can release it from other methods.
     */
    private static BluetoothSocket rfcommSocket = null;
    private static int retryCount = 5;

    /**
     * Receives the asynchronous proxy callbacks and turns the devices connected on an audio
     * profile into the device list of connectState.
     */
    private static class ProfileServiceListener implements BluetoothProfile.ServiceListener {

        @Override
        public void onServiceConnected(int profile, BluetoothProfile proxy) {
            try {
                // Only the two audio profiles requested in connectAndGetWifiDirectInfo are
                // handled; any other profile just falls through to the proxy close.
                if (profile == BluetoothProfile.A2DP || profile == BluetoothProfile.HEADSET) {
                    // When a run is already in progress the device list is left alone, so the
                    // devices of a running attempt are not replaced.
                    if (!connectState.isRunning()) {
                        final List<BluetoothDevice> connectedDevices = proxy.getConnectedDevices();
                        if (connectedDevices != null) {
                            if (!connectedDevices.isEmpty()) {
                                for (BluetoothDevice device : connectedDevices) {
                                    L.d(tag, String.format("onServiceConnected() profile:%s, device:%s",
                                            profile, BluetoothUtil.toStr(device)));
                                }
                                // notify
                                connectState.setDevices(connectedDevices);
                                // setDevices is called first so that startConnect sees the devices
                                // of this callback; when both profiles report devices, the second
                                // callback happens only if the first run has already finished.
                                connectState.startConnect();
                            } else {
                                L.d(tag, "onServiceConnected() no connected devices");
                            }
                        }
                    } else {
                        L.w(tag, "onServiceConnected() running");
                    }
                }
            } finally {
                // The proxy is closed in finally, so it is released after its single callback even
                // when logging or startConnect throws.
                BluetoothAdapter btAdapter = BluetoothUtil.getDefaultBluetoothAdapter();
                if (btAdapter != null) {
                    btAdapter.closeProfileProxy(profile, proxy);
                }
            }
        }

        @Override
        public void onServiceDisconnected(int profile) {
        }
    }

    /**
     * Returns 0 when the attempt has started, -1 when the build flavor does not allow it, -2 when
     * already connected to the car, -3 with no adapter, -4 with Bluetooth off, -5 without
     * BLUETOOTH_CONNECT on API 31+, -6 when a run is active or no audio profile is connected
     * outside AP mode, and -8 on an exception.
     */
    public static int connectAndGetWifiDirectInfo() {
        if (connectState.isRunning()) {
            L.w(tag, "connectToBtAndGetWifiDirectInfo() running");
            return -6;
        } else {
            final Context context = AppContext.getApplication();
            // SDK builds need standard Bluetooth support, while other builds go on only when the
            // flavor is neutral; both refusals return the same -1.
            if (BuildConfigBridge.getImpl().isSdk()) {
                if (!BuildConfigBridge.getImpl().isSdkSupportStandardBluetoothEc()) {
                    L.w(tag, "connectToBtAndGetWifiDirectInfo() -1");
                    return -1;
                }
            } else {
                if (!BuildConfigBridge.getImpl().isNeutral()) {
                    L.w(tag, "connectToBtAndGetWifiDirectInfo() -1");
                    // giveup
                    return -1;
                }
            }
            if (PxcManager.getInstance(AppContext.getApplication()).getCarConnector().isConnected()) {
                L.w(tag, "connectToBtAndGetWifiDirectInfo() -2");
                // giveup
                return -2;
            }
            @Nullable final BluetoothAdapter mBluetoothAdapter = BluetoothUtil.getDefaultBluetoothAdapter();
            if (mBluetoothAdapter == null) {
                L.w(tag, "mBluetoothAdapter null");
                return -3;
            }
            if (!mBluetoothAdapter.isEnabled()) {
                L.w(tag, "mBluetoothAdapter not enabled");
                return -4;
            }
            // From API 31 on, BLUETOOTH_CONNECT is a runtime permission, and getName and
            // getProfileProxy below need it.
            if (Build.VERSION.SDK_INT >= 31) {
                if (context.checkSelfPermission(Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                    L.w(tag, "mBluetoothAdapter not has bluetooth connect permission");
                    return -5;
                }
            }
            //如果没有已连接的蓝牙，不再尝试SDP获取wifi信息的逻辑
            if (!PhoneApManager.getInstance().isApType() &&
                    mBluetoothAdapter.getProfileConnectionState(BluetoothProfile.A2DP) != BluetoothProfile.STATE_CONNECTED &&
                    mBluetoothAdapter.getProfileConnectionState(BluetoothProfile.HEADSET) != BluetoothProfile.STATE_CONNECTED ) {
                L.w(tag, "a2dp and headset are not connected");
                return -6;
            }
            // Releases any socket left by an earlier fetchWifiInfoFromSdp before a new attempt
            // starts.
            closeSocket();
            try {
                L.d(tag, "connectToBtAndGetWifiDirectInfo() ->>>>>>>>>>>>>>");
                // Marks this run as not yet succeeded, unlike sendBuildNetSucceed, which starts
                // the state with succeed set to true.
                connectState.setSucceed(false);
                connectState.setLocalName(mBluetoothAdapter.getName());
                // getProfileProxy only starts binding and returns whether the request was
                // accepted; the devices arrive later in ProfileServiceListener.onServiceConnected.
                boolean ret1 = mBluetoothAdapter.getProfileProxy(AppContext.getApplication(), profileListener, BluetoothProfile.A2DP);
                boolean ret2 = mBluetoothAdapter.getProfileProxy(AppContext.getApplication(), profileListener, BluetoothProfile.HEADSET);
                L.d(tag, "connectToBtAndGetWifiDirectInfo() a2dp:" + ret1 + ", headset:" + ret2);
                // Starts the state 100 ms later whether or not a proxy callback has run by then,
                // so 0 means the attempt was started, not that a device was found.
                ThreadUtils.getInstance().executeDelayed(() -> connectState.startConnect(), 100);
                return 0;
            } catch (Throwable t) {
                L.e(tag, t);
                return -8;
            }
        }
    }

    /**
     * Once the connection info check finishes, sends the existing hotspot details if its SSID is
     * valid; otherwise asks PhoneApManager to create a hotspot on the given frequency, with a
     * CarApCallback bound to the same streams.
     */
    public static void sendWifiInfo(int frequency, InputStream is, OutputStream os) {
        final Context context = AppContext.getApplication();
        WifiHotspotUtils.checkConnectionInfo(() -> {
            if (WifiHotspotUtils.validSsid()) {
                sendApInfo(is, os, context);
            } else {
                PhoneApManager phoneApManager = PhoneApManager.getInstance();
                phoneApManager.createPhoneAp(frequency, new CarApCallback(is, os, context));
            }
        });
    }

    /**
     * Synchronized because the static rfcommSocket is reused here. Returns the car's build-net
     * JSON with status 1 or 0, or null when the device is not bonded, the car is already
     * connected, Bluetooth is unavailable, or any exchange step fails.
     */
    synchronized static JSONObject fetchWifiInfoFromSdp(Context context
            , final BluetoothDevice device, String phoneId, String phoneName, String packageName) {
        if (device.getBondState() != BluetoothDevice.BOND_BONDED) {
            return null;
        }
        if (PxcManager.getInstance(context).getCarConnector().isConnected()) {
            // giveup
            return null;
        }

        final BluetoothAdapter mBluetoothAdapter = BluetoothUtil.getDefaultBluetoothAdapter();
        if (mBluetoothAdapter == null || !mBluetoothAdapter.isEnabled()) {
            return null;
        }
        L.d(tag, "createRfcommSocketToServiceRecord() name:" + device.getName()
                + ", mac:" + device.getAddress());
        try {
            // Stored in the static field, not a local, so that closeSocket can close it from any
            // failure path below.
            rfcommSocket = device.createRfcommSocketToServiceRecord(sppUuid);
            L.d(tag, "createRfcommSocketToServiceRecord() success");
            try {
                // A failed connect is only logged; the stream calls, the isConnected check in the
                // loop, or the outer catch then end the attempt.
                rfcommSocket.connect();
                L.d(tag, "socket connect success()");
            } catch (IOException ignore) {
                L.d(tag, "socket.connect() fail! ");
            }
            L.d(tag, "getStream()");
            InputStream is = rfcommSocket.getInputStream();
            OutputStream os = rfcommSocket.getOutputStream();
            if (is == null || os == null) {
                L.d(tag, "getStream() fail");
                closeSocket();
                return null;
            }

            // Handshake: sends a BaseCommandRequest up to three times, stopping once the response
            // is OK. Each round checks the socket and then sleeps one second, so an OK on the
            // first try still costs one second. After three non-OK replies the code still goes on
            // to the interface step.
            ReadResult ret = null;
            int tryCount = 3;
            while (ret != ReadResult.OK && tryCount > 0) {
                L.d(tag, "Status : " + ret);
                BaseCommandRequest request = new BaseCommandRequest(context);
                request.sendCmd(os);
                L.d(tag, String.format(Locale.getDefault(), "send (0x%08X) wait response", request.getCMD()));
                ret = request.waitResponse(is);
                if (ret != ReadResult.OK) {
                    L.e(tag, "EBT_CONN_TYPE_P2C response " + ret);
                }
                L.d(tag, String.format(Locale.getDefault(),
                        "send (0x%08X) >>>>>>>>>>>>>>>>>>>>>>>> resp:%s", request.getCMD(), ret));
                // A dropped link ends the attempt here, before the one-second sleep and the next
                // try.
                if (rfcommSocket == null || !rfcommSocket.isConnected()) {
                    L.d(tag, "socket is not connected");
                    closeSocket();
                    return null;
                }
                sleepOneSecond();
                tryCount--;
            }

            // Second step: sends phone id, name, package and usable IPv4 interfaces, and the
            // attempt needs an OK reply to go on.
            ret = sendValidInterfaces(context, is, os, phoneId, phoneName, packageName);
            if (ret != ReadResult.OK) {
                L.e(tag, "EBT_P2C_CLIENT_INFO response " + ret);
                closeSocket();
                return null;
            }
            // Final step: polls the car until it reports a build-net status; the socket stays open
            // on success, so later sends such as sendApInfo can use the same streams.
            return processBuildNetRequest(context, is, os);
        } catch (Exception e) {
            closeSocket();
            L.e(tag, e);
            return null;
        }
    }

    /**
     * The field is set to null only after close returns; when close throws, the exception is
     * logged and the field keeps the socket.
     */
    private static void closeSocket() {
        try {
            if (rfcommSocket != null) {
                rfcommSocket.close();
                rfcommSocket = null;
                L.d(tag, "closeSocket");
            }
        } catch (Exception e) {
            L.e(tag, e);
        }
    }

    /**
     * Fixed one-second pause between handshake tries; an interruption ends the pause early and is
     * only logged.
     */
    private static void sleepOneSecond() {
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e1) {
            L.d(tag, "sleep interrupted");
        }
    }

    /**
     * Joins the given access point. On Android Q and later it hands off to connectWifiSpecifier,
     * whose result is returned. Below Q it uses the legacy WifiConfiguration path and always
     * returns true, whatever addNetwork or enableNetwork report.
     */
    public static boolean connectWifi(Context context, @NonNull String ssid,
                                      @NonNull String password, @NonNull String authcode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return connectWifiSpecifier(context, ssid, password);
        }
        WifiConfiguration conf = new WifiConfiguration();
        // WifiConfiguration expects SSID and preSharedKey wrapped in double quotes; for example
        // ssid CarAP becomes "CarAP" with the quotes.
        conf.SSID = String.format("\"%s\"", ssid);
        conf.preSharedKey = String.format("\"%s\"", password);
        // Both WPA and WPA2 select WPA_PSK; any other auth string leaves allowedKeyManagement
        // unset.
        switch (authcode) {
            case "WPA":
                conf.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
                break;
            case "WPA2":
                conf.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
                break;
            default:
        }
        WifiManager wifiManager = (WifiManager) context.getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        // Adds the network, drops the current one, enables the new one with disableOthers set to
        // true so it is preferred, and then reconnects.
        int netId = wifiManager.addNetwork(conf);
        wifiManager.disconnect();
        wifiManager.enableNetwork(netId, true);
        wifiManager.reconnect();

        return true;
    }

    /**
     * Files a network request for a Wi-Fi network that matches the SSID and WPA2 passphrase. It
     * returns true once the request is filed, not once the network is joined, and false only when
     * the ConnectivityManager is missing.
     */
    private static boolean connectWifiSpecifier(Context context, @NonNull String ssid,
                                                @NonNull String password) {
        WifiNetworkSpecifier.Builder builder = WifiNetworkSpecifierFactory.newBuilder();
        builder.setSsid(ssid);
        builder.setWpa2Passphrase(password);
        WifiNetworkSpecifier specifier = builder.build();
        NetworkRequest.Builder requestBuilder = new NetworkRequest.Builder();
        requestBuilder.addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        // Removing the INTERNET capability lets a local network with no internet access, such as a
        // car hotspot, satisfy the request.
        requestBuilder.removeCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        requestBuilder.setNetworkSpecifier(specifier);
        NetworkRequest request = requestBuilder.build();
        final ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getApplicationContext()
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            ConnectivityManager.NetworkCallback networkCallback = new ConnectivityManager.NetworkCallback() {

                @Override
                public void onAvailable(@NonNull Network network) {
                    super.onAvailable(network);
                    // Binding the process sends all later sockets of this app through the new
                    // network instead of the default one.
                    connectivityManager.bindProcessToNetwork(network);
                    L.e(tag, "bindProcessToNetwork " + network);
                }
            };
            connectivityManager.requestNetwork(request, networkCallback);
            return true;
        }
        return false;
    }

    /**
     * Stores the car's P2P info in the scanner and clears the saved MAC address. It then looks for
     * the first cached peer whose name matches, ignoring case. It connects when the expected MAC
     * is empty or matches the peer; a name match with a different MAC still counts as found, so no
     * scan is started.
     */
    private static void connectP2pDevice(BluetoothDevice device, BluetoothP2pInfo.BluetoothP2pDeviceInfo deviceInfo) {
        BluetoothP2pInfo bluetoothP2pDevice = new BluetoothP2pInfo(device, deviceInfo);
        L.d(tag, "bluetoothP2pDevice: " + bluetoothP2pDevice);

        Context context = AppContext.getApplication();
        WifiDirectScanner.getInstance(context).setBluetoothP2pInfo(bluetoothP2pDevice);
        WifiDirectService.clearMacAddress(context);

        // Sets the static started flag of the service before any connect or scan is triggered from
        // here.
        WifiDirectService.wifiDirectStarted = true;
        boolean find = false;
        List<WifiPeer> peers = WifiDirectScanner.getInstance(context).getPeers();
        if (peers != null && !peers.isEmpty()) {
            for (WifiPeer peer : peers) {
                String connectingName = deviceInfo.getDeviceName();
                if (connectingName != null && connectingName.equalsIgnoreCase(peer.getName())) {
                    find = true;
                    String connectingMac = deviceInfo.getDeviceAddress();
                    WifiP2pDevice wifiP2pDevice = peer.getWifiP2pDevice();
                    if (connectingMac == null || connectingMac.isEmpty()) {
                        WifiDirectHandler.getInstance(context).connectToDevice(context, wifiP2pDevice, false);
                    } else if (connectingMac.equalsIgnoreCase(wifiP2pDevice.deviceAddress)) {
                        WifiDirectHandler.getInstance(context).connectToDevice(context, wifiP2pDevice, false);
                    } else {
                        L.e(tag, "name is same ,but mac is different!");
                    }
                    break;
                }
            }
        }

        // With no name match among the cached peers, a reconnect scan is started through
        // BuildConfigBridge's P2P scan permission check.
        if (!find) {
            L.e(tag, "not find connecting device, startP2pScan");
            // 没扫描到,直接拉起扫描
            BuildConfigBridge.getImpl().runOnP2PScanPermissionGrant(() -> CloudDeviceManager.getInstance(context).startReconnectScan());
        }

    }

    /**
     * Acts only on status 1; status 0, which processBuildNetRequest also returns, and a missing
     * status are ignored. The connect goes ahead only when MdnsClient accepts the car's package,
     * channel and flavor, and ClientVerify.agree is first given the car's HUName and HUID.
     */
    static void onReceiveWifiInfo(Context context, BluetoothDevice device, JSONObject wifiJsonInfo) {
        if (wifiJsonInfo == null) {
            L.e(tag, "onReceiveWifiInfoFromSdp() wifiJsonInfo null");
            return;
        }
        // A missing status reads as -100, which matches no branch.
        int status = wifiJsonInfo.optInt("status", -100);
        if (status == 1) {
            BluetoothP2pInfo.BluetoothP2pDeviceInfo deviceInfo =
                    BluetoothP2pInfo.BluetoothP2pDeviceInfo.parse(wifiJsonInfo.optJSONObject("carNetDeviceInfo"));
            L.d(tag, "carNetDeviceInfo: " + deviceInfo);
            if (deviceInfo == null) {
                L.d(tag, "carNetDeviceInfo null");
                return;
            }
            String packageName = wifiJsonInfo.optString("packagename");
            String channel = wifiJsonInfo.optString("channel");
            // The flavor arrives as an int but is passed to canConnectToService as its decimal
            // string, for example 3 becomes "3".
            int flavor = wifiJsonInfo.optInt("flavor");
            if (MdnsClient.canConnectToService(packageName, channel, Integer.toString(flavor))) {
                String id = wifiJsonInfo.optString("HUID");
                ClientVerify.agree(context, wifiJsonInfo.optString("HUName"), id);
                final int deviceType = deviceInfo.getDeviceType();
                // Device types 1 and 2 both join an access point with the car's SSID, password and
                // auth; type 8 connects over Wi-Fi Direct; any other type does nothing.
                switch (deviceType) {
                    case 1:
                        // !!! fall through
                    case 2:
                        connectWifi(context, deviceInfo.getSsid(), deviceInfo.getPassword(), deviceInfo.getAuth());
                        break;
                    case 8:
                        // The Wi-Fi Direct connect runs on the main thread, while this method
                        // itself may run on the caller's thread.
                        ThreadUtils.runOnMainThread(() -> connectP2pDevice(device, deviceInfo));
                        break;
                    default:
                }
            }
        }
    }

    /**
     * Builds a PhoneInfoRequest from the phone's IPv4 addresses and sends it, returning the car's
     * reply status. If interface enumeration throws, the request is sent with no interfaces at
     * all.
     */
    private static ReadResult sendValidInterfaces(Context context, InputStream is, OutputStream os, String androidId, String name, String packageName) throws Exception {
        ReadResult mReadResult;
        PhoneInfoRequest phoneInfoRequest = new PhoneInfoRequest(context);
        phoneInfoRequest.setPhoneId(androidId);
        phoneInfoRequest.setPhoneName(name);
        phoneInfoRequest.setPackageName(packageName);
        ArrayList<? extends NetworkInterface> networkInterfaces;
        try {
            networkInterfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
        } catch (Exception exception) {
            L.e(tag, "findValidInterface " + exception);
            networkInterfaces = new ArrayList<>();
        }
        for (NetworkInterface networkInterface : networkInterfaces) {
            String networkName = networkInterface.getDisplayName();
            for (InterfaceAddress address : networkInterface.getInterfaceAddresses()) {
                InetAddress inetAddress = address.getAddress();
                // Only IPv4 addresses that are neither loopback nor wildcard go on; IPv6 and
                // others are logged at verbose level and skipped.
                if (inetAddress.isLoopbackAddress() || inetAddress.isAnyLocalAddress() || !(inetAddress instanceof Inet4Address)) {
                    L.v(tag, "network name: " + networkName + " address: " + inetAddress);
                    continue;
                }
                // Interfaces are skipped by name: a prefix test for oem, nm_, tun, qcom_, dummy,
                // lo, ifb, sit, usb, tunl, bond and ccmni, and a substring test for rmnet.
                if (StringTextUtil.startsWithIgnoreCase(networkName, "oem", true)
                        || StringTextUtil.startsWithIgnoreCase(networkName, "nm_", true)
                        || StringTextUtil.startsWithIgnoreCase(networkName, "tun", true)
                        || StringTextUtil.startsWithIgnoreCase(networkName, "qcom_", true)
                        || StringTextUtil.startsWithIgnoreCase(networkName, "dummy", true)
                        || StringTextUtil.startsWithIgnoreCase(networkName, "lo", true)
                        || StringTextUtil.startsWithIgnoreCase(networkName, "ifb", true)
                        || StringTextUtil.startsWithIgnoreCase(networkName, "sit", true)
                        || StringTextUtil.startsWithIgnoreCase(networkName, "usb", true)
                        || StringTextUtil.startsWithIgnoreCase(networkName, "tunl", true)
                        || StringTextUtil.startsWithIgnoreCase(networkName, "bond", true)
                        || StringTextUtil.startsWithIgnoreCase(networkName, "ccmni", true)
                        || StringTextUtil.containsIgnoreCase(networkName, "rmnet", true)) {
                    // skip virtual, tunnel and cellular interfaces
                    continue;
                }
                L.d(tag, "network name: " + networkName + " address: " + inetAddress + " --- valid");
                PhoneInfoRequest.NetInterface ni = new PhoneInfoRequest.NetInterface();
                ni.setName(networkName);
                ni.setAddr(inetAddress.getHostAddress());
                // Builds the netmask from the prefix length by shifting all-ones left. For a
                // prefix of 24, -1 << 8 is 0xFFFFFF00, which gives 255.255.255.0. For a prefix of
                // 20, -1 << 12 is 0xFFFFF000, which gives 255.255.240.0.
                int maskAddr = -1 << (32 - address.getNetworkPrefixLength());
                // Splits the mask into four bytes, most significant first, so the dotted string is
                // in network order.
                byte[] maskBytes = new byte[]{
                        (byte) ((maskAddr >> 24) & 0xFF),
                        (byte) ((maskAddr >> 16) & 0xFF),
                        (byte) ((maskAddr >> 8) & 0xFF),
                        (byte) (maskAddr & 0xFF)
                };
                // The & 0xFF turns each signed byte back into 0..255, because a byte of 0xFF would
                // otherwise print as -1.
                ni.setMask((maskBytes[0] & 0xFF) + "." + (maskBytes[1] & 0xFF) + "."
                        + (maskBytes[2] & 0xFF) + "." + (maskBytes[3] & 0xFF));
                phoneInfoRequest.addNetInterface(ni);
            }
        }
        // The interface list is complete before sending, since every address was added in the loop
        // above.
        phoneInfoRequest.sendCmd(os);
        mReadResult = phoneInfoRequest.waitResponse(is);
        return mReadResult;
    }

    /**
     * Polls the car with StringResponseRequest until it gives a final answer. Status -1 waits one
     * second and asks again. Status 2 sets up the phone hotspot, waits two seconds and asks again.
     * Status 1 or 0 returns the JSON, and any other status returns null.
     */
    private static JSONObject processBuildNetRequest(final Context context, final InputStream is, final OutputStream os) throws Exception {
        JSONObject jObj;
        ReadResult mReadResult;
        String cmdBuildNetJsonResult;
        while (true) {
            StringResponseRequest request = new StringResponseRequest(context);
            request.sendCmd(os);
            mReadResult = request.waitResponse(is);
            L.d(tag, String.format(Locale.getDefault(), "send (0x%08X) >>>>>>>>>>>>>>>>>>>>>>>> resp:%s", request.getCMD(), mReadResult));
            // A non-OK reply or empty text ends polling with null, which is different from the
            // other statuses.
            if (mReadResult != ReadResult.OK) {
                L.e(tag, "EBT_P2C_CLIENT_INFO response " + mReadResult);
                return null;
            }
            // The reply text is assigned inside the log call, so cmdBuildNetJsonResult is set
            // before the empty check below.
            L.d(tag, String.format(Locale.getDefault(), "receive (0x%08X) <<<<<<<<<<<<<<<<<<<<<< resp:%s", request.getCMD(), cmdBuildNetJsonResult = request.getText()));
            if (cmdBuildNetJsonResult == null || cmdBuildNetJsonResult.isEmpty()) {
                return null;
            }
            try {
                jObj = new JSONObject(cmdBuildNetJsonResult);
                int status = jObj.optInt("status", -100);
                // The frequency defaults to 0 when missing and is passed on to the hotspot setup
                // calls.
                int phoneApFrequency = jObj.optInt("phoneApFrequency", 0);
                if (status == -1) {
                    Thread.sleep(1000);
                } else if (status == 2) {
                    try {
                        PhoneApManager phoneApManager = PhoneApManager.getInstance();
                        // On first use the manager is marked persistent and the hotspot type is
                        // set up once; later passes only stop and rebuild.
                        if (!phoneApManager.isPersistent()) {
                            PhoneApManager.getInstance().markPersistent();
                            WifiHotspotUtils.initCreateApType();
                            L.d(tag, "SdpApManager initialized");
                        }
                        // Any running phone hotspot is stopped before it is set up again for this
                        // request.
                        phoneApManager.stop();
                        if (phoneApManager.isApType()) {
                            // When the car is already connected by another path, hotspot setup is
                            // dropped and polling ends with null.
                            if (PxcManager.getInstance(AppContext.getApplication()).getCarConnector().isConnected()) {
                                return null;
                            }
                            // Once hotspot setup finishes, a valid SSID is sent to the car right
                            // away; otherwise sendWifiInfo checks the connection again and may
                            // create a hotspot.
                            WifiHotspotUtils.initCreateApInfo(() -> {
                                if (WifiHotspotUtils.validSsid()) {
                                    sendApInfo(is, os, context);
                                } else {
                                    sendWifiInfo(phoneApFrequency, is, os);
                                }
                            }, true, phoneApFrequency);
                        }
                        Thread.sleep(2000);
                    } catch (Throwable t) {
                        L.e(tag, "buildNetUsePhoneAp error:" + t.getMessage());
                        sendMessageCmd(context, t.getMessage(), os);
                        return null;
                    }
                } else if (status == 1 || status == 0) {
                    return jObj;
                } else {
                    L.e(tag, "unknow status:" + status);
                    return null;
                }
            } catch (JSONException e) {
                L.d(tag, "processRequestBuildNet error:" + e.getMessage());
            }
        }
    }

    /**
     * Reads the current hotspot SSID, password, auth and IP and sends them as an ApInfoRequest on
     * the given streams. A non-OK reply is only logged, and an exception is sent to the car as a
     * message through sendMessageQuietly.
     */
    static void sendApInfo(InputStream is, OutputStream os, Context context) {
        try {
            String ssid = WifiHotspotUtils.getWifiHotspotSsid();
            String password = WifiHotspotUtils.getWifiHotspotPwd();
            String authCode = WifiHotspotUtils.getAuth();
            String ip = WifiHotspotUtils.getWifiHotspotIp();
            ReadResult res;
            ApInfoRequest request = new ApInfoRequest(context);
            request.setSsid(ssid);
            request.setPassword(password);
            request.setAuth(authCode);
            request.setIp(ip);
            request.sendCmd(os);
            L.d(tag, String.format(Locale.getDefault(), "send (0x%08X) >>>>>>>>>>>>>>>>>>>>>>>> resp:%s", request.getCMD(), request));
            res = request.waitResponse(is);
            if (res != ReadResult.OK) {
                L.e(tag, "EBT_P2C_NOTIFY_AP_INFO response " + res);
            }
            L.d(tag, String.format(Locale.getDefault(), "receive (0x%08X) <<<<<<<<<<<<<<<<<<<<<< resp:%s", request.getCMD(), res));
        } catch (Exception e1) {
            L.e(tag, "e1 = " + e1);
            sendMessageQuietly(context, e1.getMessage(), os);
        }
    }

    private static void sendMessageCmd(Context context, final String msg, OutputStream os) throws Exception {
        // Anonymous command with a fixed command code. preRequest puts the message bytes into the
        // body in the platform default charset, and a null message leaves the body unset.
        SendCmdProcessor request = new SendCmdProcessor(context) {
            @Override
            public int getCMD() {
                return -2147483616;
            }

            @Override
            protected int preRequest() throws Exception {
                if (msg != null) {
                    mCmdBaseReq.setBody(msg.getBytes());
                }
                return super.preRequest();
            }
        };
        // Sends only and does not wait for a reply, unlike the other requests in this class.
        request.sendCmd(os);
        L.d(tag, String.format(Locale.getDefault(),
                "send (0x%08X) >>>>>>>>>>>>>>>>>>>>>>>> msg:%s", request.getCMD(), msg));
    }

    /**
     * Same as sendMessageCmd, but any failure is logged instead of thrown, so it can be called
     * from catch blocks.
     */
    static void sendMessageQuietly(Context context, String msg, OutputStream os) {
        try {
            sendMessageCmd(context, msg, os);
        } catch (Exception e1) {
            L.e(tag, e1);
        }
    }

    /**
     * Closes the input stream, then the output stream, then the static socket. Everything runs in
     * one try, so an exception from an earlier close skips the later steps and is only logged.
     */
    static void closeStreams(Context context, InputStream is, OutputStream os) {
        try {
            if (is != null) {
                is.close();
            }
            if (os != null) {
                os.close();
            }
            closeSocket();
        } catch (Exception e1) {
            L.e(tag, e1);
        }
    }

    /**
     * Synchronized and ignored while a run is active. A non-null device becomes the only entry in
     * the device list and the state starts with succeed set to true; a null device does nothing.
     */
    public synchronized static void sendBuildNetSucceed(@Nullable BluetoothDevice device) {
        if (connectState.isRunning()) {
            L.w(tag, "sendBuildNetSucceedToCar() running");
            return;
        }
        if (device != null) {
            List<BluetoothDevice> devices = new ArrayList<>();
            devices.add(device);
            connectState.setDevices(devices);
            connectState.setSucceed(true);
            connectState.startConnect();
        }
    }

    /**
     * Neutral builds only: it opens its own RFCOMM socket to a bonded device, runs the
     * BaseCommandRequest handshake and then a StatusRequest, and only logs the results. It never
     * touches the static rfcommSocket.
     */
    static void getWifiDirectInfo(Context context, BluetoothDevice device) {
        if (!BuildConfigBridge.getImpl().isNeutral()) {
            return;
        }
        if (device != null && device.getBondState() == BluetoothDevice.BOND_BONDED) {
            if (PxcManager.getInstance(context).getCarConnector().isConnected()) {
                // giveup
                return;
            }

            BluetoothAdapter mBluetoothAdapter = BluetoothUtil.getDefaultBluetoothAdapter();
            if (mBluetoothAdapter != null && mBluetoothAdapter.isEnabled()) {
                L.d(tag, "getWifiDirectInfo name=" + device.getName()
                        + " address " + device.getAddress());
                ReadResult ret;
                // Try-with-resources closes this local socket on every path, including the early
                // return after a failed handshake.
                try (BluetoothSocket socket = device.createRfcommSocketToServiceRecord(sppUuid)){
                    socket.connect();
                    InputStream is = socket.getInputStream();
                    OutputStream os = socket.getOutputStream();
                    BaseCommandRequest connRequest = new BaseCommandRequest(context);
                    connRequest.sendCmd(os);
                    ret = connRequest.waitResponse(is);
                    // A non-OK handshake ends here, so the StatusRequest is sent only after an OK.
                    if (ret != ReadResult.OK) {
                        L.e(tag, "EBT_CONN_TYPE_P2C response " + ret);
                        return;
                    }
                    L.d(tag, String.format(Locale.getDefault(),
                            "send (0x%08X) >>>>>>>>>>>>>>>>>>>>>>>> resp:%s", connRequest.getCMD(), ret));
                    StatusRequest statusRequest = new StatusRequest(context);
                    statusRequest.sendCmd(os);
                    ret = statusRequest.waitResponse(is);
                    L.d(tag, String.format(Locale.getDefault(),
                            "send (0x%08X) >>>>>>>>>>>>>>>>>>>>>>>> resp:%s", statusRequest.getCMD(), ret));
                } catch (Exception e1) {
                    L.e(tag, e1);
                }
            }
        }
    }
}
