package sdp.netsetup;

import android.bluetooth.BluetoothDevice;

import androidx.annotation.NonNull;

import org.json.JSONObject;

/**
 * The car's network as its Bluetooth reply tells it, with the Bluetooth device that told it.
 */
public class BluetoothP2pInfo {
    private final BluetoothDevice bluetoothDevice;
    private final BluetoothP2pDeviceInfo deviceInfo;

    public BluetoothP2pInfo(BluetoothDevice bluetoothDevice, BluetoothP2pDeviceInfo deviceInfo) {
        this.bluetoothDevice = bluetoothDevice;
        this.deviceInfo = deviceInfo;
    }

    public BluetoothDevice getBluetoothDevice() {
        return bluetoothDevice;
    }

    public BluetoothP2pDeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    @NonNull
    @Override
    public String toString() {
        return "BluetoothP2pInfo{" + deviceInfo + "}";
    }

    /**
     * The reply's "carNetDeviceInfo": the Wi-Fi network to join (ssid, pwd, auth) or the Wi-Fi
     * Direct device to connect (name, mac); mode tells which (1 or 2: a network, 8: Wi-Fi Direct).
     */
    public static class BluetoothP2pDeviceInfo {
        private String name;
        private String mac;
        private String ssid;
        private String pwd;
        private String auth;
        private int mode;

        /** Null without an object. */
        public static BluetoothP2pDeviceInfo parse(JSONObject json) {
            if (json == null) {
                return null;
            }
            BluetoothP2pDeviceInfo info = new BluetoothP2pDeviceInfo();
            info.name = json.optString("name");
            info.mac = json.optString("mac");
            info.ssid = json.optString("ssid");
            info.pwd = json.optString("pwd");
            info.auth = json.optString("auth");
            info.mode = json.optInt("mode");
            return info;
        }

        public String getDeviceName() {
            return name;
        }

        public String getDeviceAddress() {
            return mac;
        }

        public int getDeviceType() {
            return mode;
        }

        public String getSsid() {
            return ssid;
        }

        public String getPassword() {
            return pwd;
        }

        public String getAuth() {
            return auth;
        }

        @NonNull
        @Override
        public String toString() {
            return "{name='" + name + "', mac='" + mac + "', ssid='" + ssid + "', auth='" + auth + "', mode=" + mode + "}";
        }
    }
}
