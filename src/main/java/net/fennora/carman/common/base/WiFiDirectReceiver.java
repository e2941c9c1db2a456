package net.fennora.carman.common.base;

import android.net.wifi.p2p.WifiP2pGroup;

import net.fennora.carman.utils.L;

/**
 * What the phone learns of its Wi-Fi Direct group: once it has joined the car's group, the
 * group's owner is the car being connected, whose server mDNS then finds on the group's link.
 */
public class WiFiDirectReceiver {
    private static final String TAG = "WiFiDirectReceiver";

    public static void handleGroupInfo(WifiP2pGroup group) {
        if (group == null || group.getOwner() == null) {
            L.d(TAG, "handleGroupInfo: no group");
            return;
        }
        L.d(TAG, "handleGroupInfo: owner=" + group.getOwner().deviceName + ", interface=" + group.getInterface()
                + ", isGroupOwner=" + group.isGroupOwner());
        if (!group.isGroupOwner()) {
            WifiDirectConnectHelper.getInstance(AppContext.getApplication()).onFindDeviceP2p(group.getOwner().deviceName, "handleGroupInfo");
        }
    }
}
