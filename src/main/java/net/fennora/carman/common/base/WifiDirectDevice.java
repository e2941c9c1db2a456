package net.fennora.carman.common.base;

import android.net.wifi.p2p.WifiP2pDevice;

/**
 * A car found by the Wi-Fi Direct scan: its id (the peer's address), name, the time it was last
 * seen and the peer itself.
 */
public class WifiDirectDevice {
    private String id;
    private String name;
    private long time;
    private WifiP2pDevice wifiP2pDevice;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public WifiP2pDevice getWifiP2pDevice() {
        return wifiP2pDevice;
    }

    public void setWifiP2pDevice(WifiP2pDevice wifiP2pDevice) {
        this.wifiP2pDevice = wifiP2pDevice;
    }
}
