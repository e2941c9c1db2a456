/*
 * Public entry point that forwards Bluetooth GATT events, settings and outgoing HUD data to a
 * single HudProtocolManager it creates. Each write method logs before forwarding and takes the
 * characteristic to send on as its first argument. The constructor also stores the two server base
 * URLs in DeviceInfo's static fields, so they apply to every HttpClient in the process. setImei
 * replaces the shared in-memory device id used in request headers and signatures.
 */
package app.carlink;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;

import java.util.List;

import net.fennora.carman.hud.protocol.bean.AppMessage;
import net.fennora.carman.hud.protocol.bean.GpsInfo;
import net.fennora.carman.hud.protocol.bean.NaviInfo;
import net.fennora.carman.hud.protocol.bean.WeatherInfo;

import app.callback.ConnectCallback;
import app.callback.HudProtocolListener;
import app.listener.HudConfig;
import app.util2.Logger2;

public class HudProtocolWriter {
    /**
     * Created only in the constructor; every method here delegates to it or to DeviceInfo.
     */
    private final HudProtocolManager protocol;

    /**
     * These are static fields, so the last writer constructed sets the URLs for all requests. A
     * null API URL is stored as is and makes later HttpClient requests fail with error -200001.
     */
    private void setServerUrls(String api, String wx) {
        DeviceInfo.apiBaseUrl = api;
        DeviceInfo.wxBaseUrl = wx;
    }

    public void writeWeatherInfoNew(BluetoothGattCharacteristic c, WeatherInfo obj) {
        Logger2.info("writeWeatherInfoNew");
        protocol.sendWeatherInfoNew(c, obj);
    }

    public void setEnabled(boolean z) {
        protocol.setNeedVerifyBle(z);
    }

    public void setNotification(BluetoothGattCharacteristic c, boolean waitingWrite) {
        protocol.setWriteFlag(c, waitingWrite);
    }

    public void requestData(BluetoothGattCharacteristic c) {
        protocol.onCharacteristicUpdate(c);
    }

    /**
     * The raw List is passed through unchecked, together with the callback.
     */
    public void connect(BluetoothDevice device, List services, ConnectCallback callback) {
        protocol.onDeviceConnected(device, services, callback);
    }

    public void close() {
        protocol.onDisconnected();
    }

    public void bindGatt(BluetoothGatt gatt, BluetoothGattCharacteristic c, boolean secure) {
        protocol.onConnected(gatt, c, secure);
    }

    public void setMtu(int mtu) {
        protocol.onMtuChanged(mtu);
    }

    public void setListener(HudConfig config) {
        protocol.setStatusListener(config);
    }

    public void setPriority(int priority) {
        protocol.setConnInterval(priority);
    }

    public void setImei(String imei) {
        // Null is ignored, and the value is kept in memory only, so the id stored in preferences
        // wins again after a restart.
        DeviceInfo.setCachedImei(imei);
    }

    public void setReceiveCallback(HudProtocolListener listener) {
        Logger2.info("setReceiveCallback");
        protocol.setReceiveCallback(listener);
    }

    public void writeAltitude(BluetoothGattCharacteristic c, int value) {
        Logger2.info("writeAltitude");
        // The int goes unchanged to sendResultCode.
        protocol.sendResultCode(c, value);
    }

    public void writeAppMessage(BluetoothGattCharacteristic c, String packageName, String msg) {
        // Wraps the two strings in a new AppMessage, whereas writeAppMessageObject sends a
        // caller-built one as is; both log the message contents.
        AppMessage message = new AppMessage();
        message.setPackageName(packageName);
        message.setMessage(msg);
        Logger2.info("writeAppMessage appMessage " + message.toString());
        protocol.sendAppMessage(c, message);
    }

    public void writeAppMessageObject(BluetoothGattCharacteristic c, AppMessage obj) {
        Logger2.info("writeAppMessage appMessage " + obj);
        protocol.sendAppMessage(c, obj);
    }

    public void writeBuildNetRequest(BluetoothGattCharacteristic c, boolean needFlagAck) {
        Logger2.info("writeBuildNetRequest");
        protocol.sendFlagAck(c, needFlagAck);
    }

    public void writeEcBtpRequestBuildNet(BluetoothGattCharacteristic c, String ssid, String password, String band, String channel) {
        Logger2.info("writeEcBtpRequestBuildNet");
        protocol.writeBuildNetRequest(c, ssid, password, band, channel);
    }

    public void writeEcBtpRequestBuildNetFull(BluetoothGattCharacteristic c, String ssid, String password, String band, String channel, String extra) {
        // Logs the same tag as writeEcBtpRequestBuildNet, so the two calls look alike in the log;
        // the extra string goes to writeBuildNetRequestExt.
        Logger2.info("writeEcBtpRequestBuildNet");
        protocol.writeBuildNetRequestExt(c, ssid, password, band, channel, extra);
    }

    public void writeGpsInfo(BluetoothGattCharacteristic c, GpsInfo obj) {
        Logger2.info("writeGpsInfo");
        protocol.sendGpsInfo(c, obj);
    }

    public void writeNaviEnd(BluetoothGattCharacteristic c) {
        Logger2.info("writeNaviEnd");
        // Only the characteristic is passed to sendEmptyCommand; no navigation data is built here.
        protocol.sendEmptyCommand(c);
    }

    public void writeNaviInfo(BluetoothGattCharacteristic c, NaviInfo obj) {
        Logger2.info("writeNaviInfo");
        protocol.sendNaviInfo(c, obj);
    }

    public void writeSyncTime(BluetoothGattCharacteristic c) {
        Logger2.info("writeSyncTime");
        protocol.sendTimeSync(c);
    }

    public void writeTime(BluetoothGattCharacteristic c, String s) {
        Logger2.info("writeTime");
        protocol.sendStringInfo(c, s);
    }

    public void writeVanReportSupportMode(BluetoothGattCharacteristic c, byte[] bytes) {
        Logger2.info("writeVanReportSupportMode");
        protocol.sendRawBytes(c, bytes);
    }

    public void writeVirtualData(BluetoothGattCharacteristic c, byte[] bytes) {
        Logger2.info("writeVirtual2");
        // Passes the array to sendBytesDirect, whereas writeVanReportSupportMode uses
        // sendRawBytes.
        protocol.sendBytesDirect(c, bytes);
    }

    public void writeWeatherInfo(BluetoothGattCharacteristic c, WeatherInfo obj) {
        Logger2.info("writeWeatherInfo");
        protocol.sendWeatherInfo(c, obj);
    }

    public HudProtocolWriter(Context context, String serverUrl, String wxUrl) {
        // Each writer owns its manager, but the URLs it sets next are shared process-wide.
        this.protocol = new HudProtocolManager(context);
        setServerUrls(serverUrl, wxUrl);
    }
}
