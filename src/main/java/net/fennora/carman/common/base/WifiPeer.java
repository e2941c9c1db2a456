/*
 * Value holder for a Wi-Fi Direct peer: an id, name, port, timestamp and the platform
 * WifiP2pDevice. Equality and hashing depend only on the device's deviceAddress, so two peers with
 * the same address are equal whatever their id, name or time.
 */
package net.fennora.carman.common.base;

import android.net.wifi.p2p.WifiP2pDevice;
import android.text.TextUtils;

/**
 * WifiDirectDevice (WifiDirectDevice设备封装)
 */
public class WifiPeer {
    private String id;
    private String name;
    private String port;
    private long time;
    private WifiP2pDevice wifiP2pDevice;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public long getTime() {
        return time;
    }

    public WifiP2pDevice getWifiP2pDevice() {
        return wifiP2pDevice;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof WifiPeer) {
            // TextUtils.equals treats two null addresses as equal, and compares non-null addresses
            // by content.
            return TextUtils.equals(((WifiPeer) obj).wifiP2pDevice.deviceAddress, wifiP2pDevice.deviceAddress);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Returns 0 when there is no device or no address, and otherwise hashes the same address
        // that equals compares, which keeps the two consistent.
        String address = wifiP2pDevice == null ? null : wifiP2pDevice.deviceAddress;
        return address == null ? 0 : address.hashCode();
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setWifiP2pDevice(WifiP2pDevice wifiP2pDevice) {
        this.wifiP2pDevice = wifiP2pDevice;
    }

    @Override
    public String toString() {
        return "WifiDirectDevice{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", port='" + port + '\'' +
                ", time=" + time +
                ", wifiP2pDevice=" + wifiP2pDevice +
                '}';
    }
}
