/*
 * Process-wide singleton that drives Wi-Fi Direct peer discovery and keeps the discovered peers in
 * a list sorted by connect time, newest first. startScan asks WifiP2pManager to discover peers.
 * The device collections that result arrive through handlePeers. It either rebuilds the list in
 * updatePeersList or, once a service request has been added, only refreshes matching entries in
 * mergePeers. During a rebuild, a peer that matches the target address or the Bluetooth-supplied
 * device can schedule a delayed auto-connect; the autoConnecting flag then blocks rebuilds and
 * stopScan for about a second. The static WifiDirectService flags autoConnectEnabled and
 * disableMacCheck gate scanning and connecting, and this class also writes them.
 */
package net.fennora.carman.common.base;

import android.content.Context;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pDeviceList;
import android.net.wifi.p2p.WifiP2pGroup;
import android.net.wifi.p2p.WifiP2pManager;
import android.net.wifi.p2p.nsd.WifiP2pDnsSdServiceRequest;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import net.fennora.carman.ThreadUtils;
import net.fennora.carman.sdk_communication.PxcManager;
import net.fennora.carman.utils.ClientVerify;
import net.fennora.carman.utils.L;
import net.fennora.carman.utils.SpUtil;
import net.fennora.carman.utils.WifiUtls;

import org.json.JSONArray;
import org.json.JSONException;

import sdp.netsetup.BluetoothP2pInfo;
import sdp.netsetup.SdpBluetoothUtil;

public class WifiDirectScanner implements WifiP2pManager.PeerListListener {

    private static final String TAG = "WifiDirectScanner";

    private static WifiDirectScanner instance;

    private final WifiP2pManager p2pManager;
    private WifiP2pManager.Channel channel;
    private WifiP2pDnsSdServiceRequest serviceRequest = WifiP2pDnsSdServiceRequest.newInstance();
    /**
     * Static and only read in this class. While true, handlePeers merges instead of rebuilding,
     * and stopScan also removes the service request.
     */
    private static boolean serviceRequestAdded = false;

    private BluetoothP2pInfo bluetoothP2pInfo;
    /**
     * peerMap indexes peers by device address, and peerList holds the same WifiDirectDevice
     * objects in display order. updatePeersList rebuilds both together, and clearPeers empties
     * both.
     */
    private final Map peerMap = new HashMap<>();
    private final List peerList = new ArrayList<>();
    private boolean discoverSuccess = false;
    private PeersChangedListener listener;

    /**
     * Set when a connect is scheduled and cleared 500 ms after the runnable starts. While set,
     * updatePeersList and stopScan return early and autoConnect schedules nothing new.
     */
    private AtomicBoolean autoConnecting = new AtomicBoolean(false);
    private Runnable connectRunnable;

    /**
     * Only the first caller's context is used to build the instance; later calls ignore their
     * argument.
     */
    public static WifiDirectScanner getInstance(Context context) {
        if (instance == null) {
            synchronized (WifiDirectScanner.class) {
                if (instance == null) {
                    instance = new WifiDirectScanner(context);
                }
            }
        }
        return instance;
    }

    private WifiDirectScanner(Context context) {
        this.p2pManager = (WifiP2pManager) context.getSystemService(Context.WIFI_P2P_SERVICE);
        // Without a P2P service, or while the Wi-Fi hotspot is on, the channel stays null.
        // startScan and stopScan create one when they reach that step, while checkConnectState
        // returns early until then.
        if (this.p2pManager == null || WifiUtls.isWifiApOpen(context)) {
            return;
        }

        try {
            // A failure here is only logged and leaves the channel null.
            channel = p2pManager.initialize(context.getApplicationContext(), context.getMainLooper(), new ChannelDisconnectListener());
        } catch (Exception e) {
            L.e(TAG, e.getMessage());
        }
    }

    /**
     * Peer lists reach this class through handlePeers and through checkConnectState's own listener
     * instead.
     */
    @Override
    public void onPeersAvailable(WifiP2pDeviceList peers) {
        // NO OP
    }

    private final Comparator peerComparator = new Comparator() {
        @Override
        public int compare(Object o, Object t1) {
            return compareByTime((WifiDirectDevice) o, (WifiDirectDevice) t1);
        }

        public int compareByTime(WifiDirectDevice left, WifiDirectDevice right) {
            if (left != null && right != null) {
                // The arguments are swapped so that larger times sort first. With left at 200 and
                // right at 100, Long.compare(100, 200) is -1, which puts the 200 entry first. A
                // null on either side compares as equal.
                return Long.compare(right.getTime(), left.getTime());
            }
            return 0;
        }
    };

    public interface PeersChangedListener {
        void onPeersChanged();
    }

    private static class ChannelDisconnectListener implements WifiP2pManager.ChannelListener {
        @Override
        public void onChannelDisconnected() {
            L.d(TAG, "wifiDirect channel disconnected !");
        }
    }

    private Context getContext() {
        return AppContext.getApplication();
    }

    /**
     * Matches the stored peers against the scan by device address and replaces each matched
     * entry's WifiP2pDevice with the fresh one. Scan devices not already stored are not added. The
     * listener fires only when the scan is empty or some stored peer has no match in it; refreshed
     * entries alone do not notify.
     */
    private void mergePeers(Collection peersList) {
        Context context = getContext();
        if (context == null) {
            L.w(TAG, "context is null");
            return;
        }
        List peers = WifiDirectScanner.getInstance(context).getPeers();
        boolean changed = false;
        if (peersList == null || peersList.isEmpty()) {
            peers.clear();
            changed = true;
        } else {
            // do merge
            Iterator iterator = peers.iterator();
            // continue outer moves on as soon as an address matches. Reaching the remove below
            // means no device in the scan had this peer's address.
            outer:
            while (iterator.hasNext()) {
                WifiDirectDevice p2pInPeers = (WifiDirectDevice) iterator.next();
                for (WifiP2pDevice p2pInScan : (Collection<WifiP2pDevice>) peersList) {
                    if (TextUtils.equals(p2pInScan.deviceAddress, p2pInPeers.getWifiP2pDevice().deviceAddress)) {
                        p2pInPeers.setWifiP2pDevice(p2pInScan);
                        continue outer;
                    }
                }
                changed = true;
                iterator.remove();
            }
        }
        if (changed && this.listener != null) {
            this.listener.onPeersChanged();
        }
    }


    /**
     * Rebuilds peerMap and peerList from scratch and skips devices with an empty name. For each
     * peer it stamps the connect time, checks auto-connect and offers the device to
     * WifiDirectHandler. It then sorts the list, notifies the listener and calls the connecting
     * view's onDisconnect.
     */
    private void updatePeersList(Collection peersList) {
        Context context = getContext();
        if (context == null) {
            L.w(TAG, "context is null");
            return;
        }
        if (autoConnecting.get()) {
            L.v(TAG, "skip updatePeersList when auto connect");
            return;
        }

        // The auto-connect target starts as the saved address. A peer whose name equals the
        // current QR device name overrides it: status 0 (WifiP2pDevice.CONNECTED) clears the
        // target, and any other status makes that peer's address the target. The override also
        // applies to the peers that follow in the same pass.
        String savedMacAddress = SpUtil.getString(getContext(), "wifi_direct_mac_address", null);
        String qrDeviceName = WifiDirectConnectHelper.getInstance(getContext()).getCurrentDeviceName();
        L.d(TAG, "updatePeersList() saved mac address is:" + savedMacAddress + ", qrDeviceName:" + qrDeviceName
                + " peersList:\n" + peersToString(peersList));

        peerMap.clear();
        synchronized (peerList) {
            peerList.clear();
            for (WifiP2pDevice device : (Collection<WifiP2pDevice>) peersList) {
                if (TextUtils.isEmpty(device.deviceName)) {
                    L.w(TAG, "p2p name is empty, skip this device: " + device.deviceAddress);
                    continue;
                }
                WifiDirectDevice deviceInPeers = new WifiDirectDevice();
                deviceInPeers.setId(device.deviceAddress);
                deviceInPeers.setName(device.deviceName);
                if (TextUtils.equals(device.deviceName, qrDeviceName)) {
                    L.d(TAG, "find cloud connect device, name: " + device.deviceName + ", address: " + device.deviceAddress);
                    if (device.status == 0) {
                        L.d(TAG, "device is connected");
                        savedMacAddress = null;
                    } else {
                        savedMacAddress = device.deviceAddress;
                    }
                }
                deviceInPeers.setWifiP2pDevice(device);
                // Stamping uses the saved preference address, not the QR-adjusted target.
                updateConnectTime(deviceInPeers);
                peerMap.put(device.deviceAddress, deviceInPeers);
                peerList.add(deviceInPeers);


                if (device.status != WifiP2pDevice.AVAILABLE) {
                    L.d(TAG, "p2p device:" + device.deviceName + ",mac:" + device.deviceAddress + ",status:" + WifiDirectService.statusToString(device.status));
                }

                // This runs for every peer, but autoConnect returns once autoConnecting is set, so
                // at most one connect is scheduled per pass.
                checkAutoConnect(device, savedMacAddress);
                WifiDirectHandler.getInstance(context).offerTargetDevice(device);
            }
        }
        sortPeers();

        if (listener != null) {
            this.listener.onPeersChanged();
        }
        // 发送onDisconnect的回调
        ConnectingView callback = WifiDirectHandler.getInstance(getContext()).getCallback();
        if (callback != null) {
            callback.onDisconnect();
        }
    }

    /**
     * Schedules a connect to the device 600 ms later. This happens only when no connect is
     * pending, auto-connect is enabled, a 5 GHz connection is possible, disableMacCheck is off and
     * the car connector is not connected. Any earlier runnable is cancelled first, so only the
     * newest one can run.
     */
    private void autoConnect(WifiP2pDevice device) {
        if (this.autoConnecting.get()) return;
        if (!WifiDirectService.isAutoConnect()) {
            L.i(TAG, "do not auto connect");
            return;
        }
        if (WifiDirectUtil.canConnect5g()) {
            Context context = this.getContext();
            if (context == null) {
                L.w(TAG, "context is null");
                return;
            }
            if (!WifiDirectService.disableMacCheck && !PxcManager.getInstance(context).getCarConnector().isConnected()) {
                if (connectRunnable != null) {
                    L.d(TAG, "autoConnect: removeExecuteDelay mConnectToDeviceRunnable=" + connectRunnable);
                    ThreadUtils.getInstance().cancelDelayed(connectRunnable);
                }
                this.connectRunnable = () -> {
                    // autoConnecting is cleared 500 ms after the runnable starts. It therefore
                    // stays true for about 1.1 s from scheduling, and during that time
                    // updatePeersList and stopScan return early.
                    ThreadUtils.getInstance().executeDelayed(() -> autoConnecting.set(false), 500);
                    L.d(TAG, "autoConnect: mConnectToDeviceRunnable run: " + WifiDirectScanner.this);
                    // The flags are checked again when the runnable fires, since they may have
                    // changed during the 600 ms wait. disableMacCheck, or autoConnectEnabled being
                    // true (set after discovery stops), drops the connect.
                    if (WifiDirectService.disableMacCheck) {
                        return;
                    }
                    if (WifiDirectService.autoConnectEnabled) {
                        L.d(TAG, "skip autoConnect because discover state is stop");
                        return;
                    }

                    WifiDirectHandler.getInstance(WifiDirectScanner.this.getContext()).connectToDevice(
                            WifiDirectScanner.this.getContext(), device, false);
                };
                L.d(TAG, "autoConnect: executeDelay 600ms mConnectToDeviceRunnable=" + connectRunnable);
                this.autoConnecting.set(true);
                ThreadUtils.getInstance().executeDelayed(connectRunnable, 600);

            }
        }
    }

    /**
     * There are two routes to auto-connect. Either the device address matches the target address,
     * or both its name and address match the Bluetooth-supplied device, ignoring case. The second
     * route also switches auto-connect on first, so the isAutoConnect check in autoConnect passes.
     */
    private void checkAutoConnect(WifiP2pDevice device, String savedMacAddress) {
        if (WifiDirectService.isSameAddress(device.deviceAddress, savedMacAddress)) {
            autoConnect(device);
            return;
        }
        if (this.bluetoothP2pInfo == null) {
            return;
        }
        BluetoothP2pInfo.BluetoothP2pDeviceInfo info = bluetoothP2pInfo.getDeviceInfo();
        if (info == null) {
            return;
        }
        if (device.deviceName.equalsIgnoreCase(info.getDeviceName())
                && device.deviceAddress.equalsIgnoreCase(info.getDeviceAddress())) {
            WifiDirectService.setAutoConnect(true, "checkAutoConnect");
            autoConnect(device);
        }
    }

    private void discoverPeers(final WifiP2pManager.ActionListener listener) {
        L.i(TAG, "discoverPeers, discover stop is: " + WifiDirectService.autoConnectEnabled + " mDiscoverPeersResult:" + this.discoverSuccess);
        if (this.p2pManager != null) {
            this.p2pManager.discoverPeers(channel, listener);
        }
    }

    /**
     * Formats each device as "address, name, status" inside a JSON array indented by 2 spaces, for
     * the logs. It returns an empty string on JSONException.
     */
    static String peersToString(Collection peersList) {
        try {
            JSONArray array = new JSONArray();
            for (WifiP2pDevice device : (Collection<WifiP2pDevice>) peersList) {
                array.put(device.deviceAddress
                        + ", " + device.deviceName
                        + ", " + statusToString(device.status));
            }
            return array.toString(2);
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Any status not listed, including WifiP2pDevice.UNAVAILABLE, falls through to "UNAVAILABLE".
     */
    private static String statusToString(int status) {
        switch (status) {
            case WifiP2pDevice.AVAILABLE:
                return "AVAILABLE";
            case WifiP2pDevice.CONNECTED:
                return "CONNECTED";
            case WifiP2pDevice.FAILED:
                return "FAILED";
            case WifiP2pDevice.INVITED:
                return "INVITED";
            default:
                return "UNAVAILABLE";
        }
    }

    /**
     * Stamps the device with the current time when it is the saved one.
     */
    private void updateConnectTime(WifiDirectDevice device) {
        Context context = getContext();
        if (context == null) {
            L.w(TAG, "context is null");
            return;
        }
        // The device id compared here is the device address that updatePeersList sets.
        String corpId = SpUtil.getString(getContext(), "wifi_direct_mac_address", null);
        if (TextUtils.equals(corpId, device.getId())) {
            device.setTime(System.currentTimeMillis());
        }
    }

    private void sortPeers() {
        if (peerList.isEmpty()) {
            return;
        }
        // sort by time, newest first
        Collections.sort(peerList, peerComparator);
    }

    /**
     * Each guard returns silently and starts no discovery. The guards cover: no 5 GHz support, no
     * P2P service, hotspot on, no context, a server scan while WifiDirectHandler is
     * auto-connecting, and a background scan while Wi-Fi Direct is marked connected.
     */
    public void startScan(boolean fromView, boolean serverDiscover) {
        if (!WifiDirectUtil.canConnect5g()) {
            return;
        }
        if (this.p2pManager == null) {
            L.w(TAG, "wifi manager is null");
            return;
        }
        if (WifiUtls.isWifiApOpen(AppContext.getApplication())) {
            L.d(TAG, "wifi ap is open, not scan");
            return;
        }

        Context context = getContext();
        if (context == null) {
            L.w(TAG, "context is null");
            return;
        }

        if (serverDiscover && WifiDirectHandler.getInstance(context).isAutoConnecting()) {
            L.d(TAG, "current is doing connecting, not scan");
            return;
        }

        if (!fromView && WifiDirectService.disableMacCheck) {
            L.i(TAG, "background scanner, wifi direct is connected");
            return;
        }

        L.i(TAG, "start scanning from view:" + fromView);

        if (channel == null) {
            // A channel created here gets no disconnect listener, unlike the ones created in the
            // constructor and in stopScan.
            channel = p2pManager.initialize(getContext(), getContext().getMainLooper(), null);
        }
        discoverPeers(new WifiP2pManager.ActionListener() {
            @Override
            public void onSuccess() {
                L.i(TAG, "discoverPeers success");
                discoverSuccess = true;
                // discovery runs again: what it finds may be connected (a stopped discovery sets true)
                WifiDirectService.autoConnectEnabled = false;
            }

            @Override
            public void onFailure(int reason) {
                L.w(TAG, "discoverPeers fail:" + reason);
                // A BUSY failure leaves discoverSuccess as it was; any other failure clears it.
                if (reason != WifiP2pManager.BUSY) {
                    discoverSuccess = false;
                }
            }
        });
    }

    /**
     * onComplete runs after stopPeerDiscovery reports either success or failure. It does not run
     * at all when stopScan returns early, which happens while a connect is pending, with no P2P
     * service, or with no context.
     */
    public void stopScan(final Runnable onComplete) {
        if (this.autoConnecting.get()) {
            L.d(TAG, "skip stopPeerDiscovery when mAutoConnecting is true");
            return;
        }
        L.d(TAG, "stopPeerDiscovery");
        if (connectRunnable != null) {
            L.d(TAG, "stopPeerDiscovery: removeExecuteDelay mConnectToDeviceRunnable=" + connectRunnable);
            // Any scheduled connect runnable is cancelled before discovery is stopped.
            ThreadUtils.getInstance().cancelDelayed(connectRunnable);
        }
        if (this.p2pManager == null) {
            L.w(TAG, "wifi manager is null");
            return;
        }

        Context context = getContext();
        if (context == null) {
            L.w(TAG, "context is null");
            return;
        }

        if (this.channel == null) {
            this.channel = this.p2pManager.initialize(getContext(), getContext().getMainLooper(), new ChannelDisconnectListener());
            L.d(TAG, "channel is null, initialize new one");
        }

        final long startTime = System.currentTimeMillis();
        this.p2pManager.stopPeerDiscovery(this.channel, new WifiP2pManager.ActionListener() {
            @Override
            public void onSuccess() {
                L.d(TAG, "stopPeerDiscovery success cost: " + (System.currentTimeMillis() - startTime));
                // Success sets autoConnectEnabled, which a successful startScan clears again. It
                // also empties both peer collections before onComplete runs.
                WifiDirectService.autoConnectEnabled = true;
                clearPeers();
                if (onComplete != null) {
                    onComplete.run();
                }
            }

            @Override
            public void onFailure(int reason) {
                L.w(TAG, "stopPeerDiscovery fail:" + reason);
                if (onComplete != null) {
                    onComplete.run();
                }
            }
        });
        // The service request removal is sent right after the stop request, without waiting for
        // its result.
        if (!serviceRequestAdded) {
            return;
        }
        this.p2pManager.removeServiceRequest(this.channel, this.serviceRequest, new WifiP2pManager.ActionListener() {
            @Override
            public void onSuccess() {
                L.i(TAG, "removeServiceRequest success");
            }

            @Override
            public void onFailure(int reason) {
                L.w(TAG, "removeServiceRequest fail:" + reason);
            }
        });
    }

    public void clearPeers() {
        this.peerMap.clear();
        this.peerList.clear();
    }

    public WifiP2pManager getWifiP2pManager() {
        return p2pManager;
    }

    public WifiP2pManager.Channel getChannel() {
        return this.channel;
    }

    /**
     * Returns a copy, so callers can iterate or change it without affecting peerList.
     */
    public List getPeers() {
        return new ArrayList(this.peerList);
    }

    public boolean isDiscoverSuccess() {
        return this.discoverSuccess;
    }

    /**
     * If the device is already marked connected, the callback runs at once. Otherwise it runs only
     * when requestPeers reports a CONNECTED peer. With no manager or channel, a null peer list, or
     * no connected peer, it never runs.
     */
    public void checkConnectState(final Runnable callback) {
        if (WifiDirectService.disableMacCheck) {
            L.i(TAG, "getWifiP2pConnectState wifi direct is connected");
            if (callback != null) callback.run();
            return;
        }
        if (this.p2pManager == null || channel == null) return;
        final long startTime = System.currentTimeMillis();
        L.d(TAG, "getWifiP2pConnectState");
        this.p2pManager.requestPeers(channel, new WifiP2pManager.PeerListListener() {
            @Override
            public void onPeersAvailable(WifiP2pDeviceList peers) {
                if (peers == null) {
                    L.w(TAG, "peers is null");
                    return;
                }
                if (peers.getDeviceList() == null) {
                    L.i(TAG, "peers.getDeviceList() is null");
                    return;
                }
                L.d(TAG, "onPeersAvailable \n" + peersToString(peers.getDeviceList()));
                boolean connected = false;
                // Only the first CONNECTED peer is used. Its name goes to
                // WifiDirectService.macAddress and its address to mConnectedAddress. The callback
                // then runs before disableMacCheck is set. Group info is requested to show the
                // connecting view, if the car connector is not connected, and to hand the group to
                // WiFiDirectReceiver.
                for (WifiP2pDevice device : peers.getDeviceList()) {
                    if (device.status != WifiP2pDevice.CONNECTED) {
                        continue;
                    }
                    WifiDirectService.macAddress = device.deviceName;
                    ClientVerify.mConnectedAddress = device.deviceAddress;
                    L.i(TAG, "wifi direct is connected : " + device.deviceName);
                    if (callback != null) {
                        callback.run();
                    }
                    WifiDirectService.disableMacCheck = true;
                    L.e(TAG, "setWifiDirectConnected true");

                    p2pManager.requestGroupInfo(channel, new WifiP2pManager.GroupInfoListener() {
                        @Override
                        public void onGroupInfoAvailable(final WifiP2pGroup wifiP2pGroup) {
                            L.d(TAG, "requestGroupInfo() wifiP2pGroup\n " + wifiP2pGroup);
                            if (getContext() != null && !PxcManager.getInstance(AppContext.getApplication()).getCarConnector().isConnected()) {
                                WifiDirectHandler.getInstance(getContext()).showEcConnecting(ClientVerify.mConnectedAddress);
                            }
                            WiFiDirectReceiver.handleGroupInfo(wifiP2pGroup);
                        }
                    });
                    connected = true;
                    break;
                }
                if (!connected) {
                    L.i(TAG, "getWifiP2pConnectState wifi direct not connected");
                }
                L.i(TAG, "getWifiP2pConnectState cost:" + (System.currentTimeMillis() - startTime));
            }
        });
    }

    WifiP2pManager getP2pManager() {
        return this.p2pManager;
    }

    /**
     * A null list is ignored. An empty list still goes through, so updatePeersList clears the
     * list and mergePeers sees an empty scan.
     */
    void handlePeers(Collection deviceList) {
        if (deviceList == null) {
            return;
        }
        if (deviceList.isEmpty()) {
            L.i(TAG, "wifi direct device list is null");
        }

        // With a service request added, the scan only refreshes existing entries. Otherwise the
        // list is rebuilt, unless a pending auto-connect makes updatePeersList skip it.
        if (serviceRequestAdded) {
            this.mergePeers(deviceList);
            return;
        }

        this.updatePeersList(deviceList);
    }

    void onConnected(WifiP2pDevice device) {
        L.d(TAG, "onConnected:" + device + ", mBluetoothP2pDevice:" + bluetoothP2pInfo);
        // Success is reported to the Bluetooth device that supplied the P2P info, and the info is
        // then cleared. Later connects therefore send no report, and checkAutoConnect no longer
        // matches on that device.
        if (this.bluetoothP2pInfo != null) {
            SdpBluetoothUtil.sendBuildNetSucceed(this.bluetoothP2pInfo.getBluetoothDevice());
            this.bluetoothP2pInfo = null;
        }
    }

    public void setBluetoothP2pInfo(BluetoothP2pInfo bluetoothP2pInfo) {
        this.bluetoothP2pInfo = bluetoothP2pInfo;
    }

    public void setPeersChangedListener(PeersChangedListener peersChangedListener) {
        this.listener = peersChangedListener;
    }

    public void refreshCloudConnect(boolean isConnect) {
        WifiDirectConnectHelper.getInstance(AppContext.getApplication()).stopExecutor();
    }
}
