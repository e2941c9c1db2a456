package net.fennora.carman.common.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.p2p.WifiP2pDeviceList;
import android.net.wifi.p2p.WifiP2pGroup;
import android.net.wifi.p2p.WifiP2pManager;

import net.fennora.carman.utils.L;

/**
 * The phone's Wi-Fi Direct broadcasts: each new peer list goes to WifiDirectScanner; a changed
 * connection is checked for the group. Once the phone has joined the car's group, the group's
 * owner is the car being connected: the connect attempt ends and mDNS looks for its server on the
 * group's link.
 */
public class WiFiDirectReceiver extends BroadcastReceiver {
    private static final String TAG = "WiFiDirectReceiver";

    static IntentFilter createFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION);
        filter.addAction(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION);
        return filter;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        L.d(TAG, "onReceive " + action);
        if (WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION.equals(action)) {
            WifiP2pDeviceList peers = intent.getParcelableExtra(WifiP2pManager.EXTRA_P2P_DEVICE_LIST);
            if (peers != null) {
                WifiDirectScanner.getInstance(context).handlePeers(peers.getDeviceList());
            }
        } else if (WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION.equals(action)) {
            WifiDirectScanner.getInstance(context).checkConnectState(null);
        }
    }

    public static void handleGroupInfo(WifiP2pGroup group) {
        if (group == null || group.getOwner() == null) {
            L.d(TAG, "handleGroupInfo: no group");
            return;
        }
        L.d(TAG, "handleGroupInfo: owner=" + group.getOwner().deviceName + ", interface=" + group.getInterface()
                + ", isGroupOwner=" + group.isGroupOwner());
        if (group.isGroupOwner()) {
            return;
        }
        Context context = AppContext.getApplication();
        WifiDirectConnectHelper.getInstance(context).onFindDeviceP2p(group.getOwner().deviceName, "handleGroupInfo");
        WifiDirectService.wifiDirectConnected = true;
        WifiDirectService.saveMacAddress(group.getOwner().deviceAddress);
        WifiDirectHandler.getInstance(context).removeConnectCallbacks();
        WifiDirectScanner.getInstance(context).onConnected(group.getOwner());
        new WifiDirectResumeTask(CloudDeviceManager.getInstance(context), "WifiDirectConnected", context).run();
    }
}
