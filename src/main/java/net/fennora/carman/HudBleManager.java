/*
 * Wraps one HUD protocol writer behind a process-wide singleton and makes every operation wait on
 * a one-time init call. init builds the writer, sends its log output to a caller callback, and
 * registers an inner listener that passes each incoming protocol event to the bridge
 * implementation. The GATT discovery callbacks onGattFound and handleCharacteristic store the data
 * characteristic, which the send methods then hand to the writer; release clears it. When the
 * characteristic is missing or init has not run, a send method logs and returns, and nothing is
 * kept for later.
 */
package net.fennora.carman;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

import net.fennora.carman.bridge.BleProtocolBridge;
import net.fennora.carman.hud.protocol.bean.AppMessage;
import net.fennora.carman.hud.protocol.bean.AppMessageConfig;
import net.fennora.carman.hud.protocol.bean.GpsInfo;
import net.fennora.carman.hud.protocol.bean.NaviInfo;
import net.fennora.carman.hud.protocol.bean.WeatherInfo;
import net.fennora.carman.utils.L;

import app.carlink.HudProtocolWriter;

import app.callback.HudProtocolListener;

import app.listener.HudConfig;

import app.util2.Logger2;

public class HudBleManager {
    /**
     * Assigned only by getInstance, the first time it is called.
     */
    private static HudBleManager instance;
    /**
     * Created in init and never replaced; each call to it sits behind the initialized check, and
     * setConnected also checks it for null.
     */
    private HudProtocolWriter protocolManager;
    /**
     * The characteristic that all writes go through. handleCharacteristic and onGattFound set it,
     * the later call wins, and release clears it; send methods check it before the init flag, so a
     * missing characteristic is the one that gets logged.
     */
    private BluetoothGattCharacteristic dataCharacteristic;
    /**
     * Becomes true once, at the start of init, and is never cleared, so after release a second
     * init returns early and does not rebuild the writer.
     */
    private AtomicBoolean initialized = new AtomicBoolean(false);
    /**
     * Null until setConfig runs after init.
     */
    private HudConfig config;

    // Forwards every protocol event to the bridge implementation.
    private final HudProtocolListener listener = new HudProtocolListener() {
        @Override
        public void verifyResult(boolean success, String message) {
            BleProtocolBridge.getImpl().verifyResult(success, message);
        }

        @Override
        public void onReceiveDestroyVirtualView() {
            BleProtocolBridge.getImpl().onReceiveDestroyVirtualView();
        }

        @Override
        public void onReceiveCreateVirtualView(String creator) {
            BleProtocolBridge.getImpl().onReceiveCreateVirtualView(creator);
        }

        @Override
        public void onBuildNetAuthFail(String imei) {
            BleProtocolBridge.getImpl().onBuildNetAuthFail(imei);
        }

        @Override
        public void onBuildNetAuthPending(String imei) {
            BleProtocolBridge.getImpl().onBuildNetAuthPending(imei);
        }

        @Override
        public void onBuildNetSucceed(String imei) {
            BleProtocolBridge.getImpl().onBuildNetSucceed(imei);
        }

        @Override
        public void onBuildNetUsePhoneAp() {
            BleProtocolBridge.getImpl().onBuildNetUsePhoneAp();
        }

        @Override
        public void onBuildNetNeedPhoneBuild(String wifiName) {
            BleProtocolBridge.getImpl().onBuildNetNeedPhoneBuild(wifiName);
        }

        @Override
        public void onBuildNetUsePhoneAp(int type) {
            BleProtocolBridge.getImpl().onBuildNetUsePhoneAp(type);
        }

        @Override
        public void onReceiveLocation() {
            BleProtocolBridge.getImpl().onReceiveLocation();
        }

        @Override
        public void onReceiveSyncTime() {
            BleProtocolBridge.getImpl().onReceiveSyncTime();
        }

        @Override
        public void onReceiveQueryWeatherNew() {
            BleProtocolBridge.getImpl().onReceiveQueryWeatherNew();
        }

        @Override
        public void onReceiveNaviHud(boolean end, int iconId, int distance) {
            BleProtocolBridge.getImpl().onReceiveNaviHud(end, iconId, distance);
        }

        @Override
        public void onReceiveConsumeOilHistory(String json) {
            BleProtocolBridge.getImpl().onReceiveConsumeOilHistory(json);
        }

        @Override
        public void onReceiveVan(HashMap argMap) {
            BleProtocolBridge.getImpl().onReceiveVan(argMap);
        }

        @Override
        public void onReceiveVanReportSupportMode() {
            BleProtocolBridge.getImpl().onReceiveVanReportSupportMode();
        }

        @Override
        public void onReceiveAppMessageConfig(AppMessageConfig appMessageConfig) {
            // Unpacks the bean into its four support booleans, in the order its getters are read
            // here; the bean itself is not passed on.
            BleProtocolBridge.getImpl().onReceiveAppMessageConfig(appMessageConfig.supportSms(), appMessageConfig.supportQQ(),
                    appMessageConfig.supportWechat(), appMessageConfig.supportWhatsApp());
        }

        @Override
        public void onBleHandShakeResponse(String serial, boolean needUpgrade) {
            BleProtocolBridge.getImpl().onBleHandShakeResponse(serial, needUpgrade);
        }

        @Override
        public void onReceiveQueryAltitude() {
            BleProtocolBridge.getImpl().onReceiveQueryAltitude();
        }

        @Override
        public void onReceiveQueryGps() {
            BleProtocolBridge.getImpl().onReceiveQueryGps();
        }

        @Override
        public void onReceiveQueryWeather() {
            BleProtocolBridge.getImpl().onReceiveQueryWeather();
        }

        @Override
        public void onReceiveQueryTime() {
            BleProtocolBridge.getImpl().onReceiveQueryTime();
        }

        @Override
        public void onReceiveEcBtpNotifyCarNetInfo(String ssid) {
            BleProtocolBridge.getImpl().onReceiveEcBtpNotifyCarNetInfo(ssid);
        }

        @Override
        public void onReceiveVanMap(HashMap map) {
            // Goes to the same bridge method as onReceiveVan, so both map-carrying events reach
            // one handler.
            BleProtocolBridge.getImpl().onReceiveVan(map);
        }
    };

    /**
     * Double-checked creation under the class lock: the first caller builds the instance and later
     * callers get that same one.
     */
    public static HudBleManager getInstance() {
        if (instance == null) {
            synchronized (HudBleManager.class) {
                if (instance == null) {
                    instance = new HudBleManager();
                }
            }
        }
        return instance;
    }

    /**
     * Hands the string to the writer as its IMEI. Nothing is written to a characteristic, so this
     * needs no bound GATT.
     */
    public void sendText(String imei) {
        if (!initialized.get()) {
            L.e("onCharacteristicWrite: ", "BleProtocolManager is not init");
            return;
        }
        protocolManager.setImei(imei);
    }

    /**
     * Forwards the value to the writer's MTU setter.
     */
    public void setMode(int mode) {
        if (!initialized.get()) {
            L.e("onCharacteristicWrite: ", "BleProtocolManager is not init");
            return;
        }
        protocolManager.setMtu(mode);
    }

    /**
     * Sends the raw bytes through writeVirtualData on the stored characteristic.
     */
    public void writeVirtual(byte[] data) {
        if (dataCharacteristic == null) {
            Logger2.info("writeVirtual2 : mDataCharacteristic is null ");
            return;
        }
        if (!initialized.get()) {
            L.e("onCharacteristicWrite: ", "BleProtocolManager is not init");
            return;
        }
        protocolManager.writeVirtualData(dataCharacteristic, data);
    }

    /**
     * Closes the writer and drops the characteristic, so later sends stop at the
     * null-characteristic check; the init flag stays set, so init cannot rebuild the writer
     * afterwards.
     */
    public void release() {
        if (!initialized.get()) {
            L.e("onCharacteristicWrite: ", "BleProtocolManager is not init");
            return;
        }
        protocolManager.close();
        dataCharacteristic = null;
    }

    public HudConfig getConfig() {
        return config;
    }

    /**
     * Receives every log line the protocol layer emits once init has installed the logger.
     */
    public interface ResultCallback {
        void onResult(String result);
    }

    /**
     * Does its work only on the first call; later calls return at once, even with different
     * arguments. The flag is set before the writer exists, so the writer is built, given the
     * listener and the bridge initialised in that order. ssidPrefix and password go straight into
     * the writer's constructor.
     */
    public void init(Context context, ResultCallback callback, String ssidPrefix, String password) {
        if (initialized.get()) return;
        initialized.set(true);
        Logger2.setLogger(new app.listener.LogListener() {
            @Override
            public void onLog(int level, String message) {
                // The log level is dropped; with a null callback the messages are discarded.
                if (callback != null) {
                    callback.onResult(message);
                }
            }
        });
        protocolManager = new HudProtocolWriter(context, ssidPrefix, password);
        protocolManager.setReceiveCallback(listener);
        BleProtocolBridge.getImpl().init();
    }

    /**
     * Forwards the flag to the writer; no characteristic is needed.
     */
    public void setEnabled(boolean enabled) {
        if (!initialized.get()) {
            L.e("onCharacteristicWrite: ", "BleProtocolManager is not init");
            return;
        }
        protocolManager.setEnabled(enabled);
    }

    /**
     * Returns silently when the characteristic has no value, before the init check, so that case
     * neither logs nor stores anything. Otherwise the characteristic becomes the stored data
     * characteristic, and the writer sets notification on it with isGlint passed through.
     */
    public void handleCharacteristic(BluetoothGattCharacteristic characteristic, boolean isGlint) {
        if (characteristic.getValue() == null) return;
        if (!initialized.get()) {
            L.e("onCharacteristicWrite: ", "BleProtocolManager is not init");
            return;
        }
        this.dataCharacteristic = characteristic;
        protocolManager.setNotification(characteristic, isGlint);
    }

    /**
     * Passes an incoming characteristic to the writer through requestData; the stored
     * characteristic is left as it is.
     */
    public void processCharacteristic(BluetoothGattCharacteristic characteristic) {
        if (!initialized.get()) {
            L.e("onCharacteristicWrite: ", "BleProtocolManager is not init");
            return;
        }
        protocolManager.requestData(characteristic);
    }

    /**
     * A null characteristic leaves the previous one in place. A non-null one is stored before the
     * init check, so a discovery made before init is still kept for later sends; the GATT is bound
     * to the writer only once init has run.
     */
    public void onGattFound(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, boolean isGlint) {
        if (characteristic == null) {
            Logger2.info("sendHotspot2Car : characteristic is null ");
            return;
        }
        this.dataCharacteristic = characteristic;
        Logger2.info("onFoundBluetoothGatt characteristic : " + characteristic.getUuid().toString());
        if (!initialized.get()) {
            L.e("onCharacteristicWrite: ", "BleProtocolManager is not init");
            return;
        }
        protocolManager.bindGatt(gatt, characteristic, isGlint);
    }

    /**
     * This and the sends below follow one pattern: characteristic check, init check, then a single
     * writer call with the stored characteristic.
     */
    public void sendAltitude(int altitude) {
        if (dataCharacteristic == null) {
            Logger2.info("sendAltitude : mDataCharacteristic is null ");
            return;
        }
        if (!initialized.get()) {
            L.e("onCharacteristicWrite: ", "BleProtocolManager is not init");
            return;
        }
        protocolManager.writeAltitude(dataCharacteristic, altitude);
    }

    /**
     * Sends a plain key and value pair through writeAppMessage rather than an AppMessage bean.
     */
    public void sendKeyValue(String key, String value) {
        if (dataCharacteristic == null) {
            Logger2.info("sendAppMessage : mDataCharacteristic is null ");
            return;
        }
        if (!initialized.get()) {
            L.e("onCharacteristicWrite: ", "BleProtocolManager is not init");
            return;
        }
        protocolManager.writeAppMessage(dataCharacteristic, key, value);
    }
    /**
     * Builds an AppMessage with this mapping: pkg becomes the package name, title becomes the app
     * name, and label becomes the title.
     */
    public void sendAppMessage(String pkg, String title, String label, String message) {
        if (dataCharacteristic == null) {
            Logger2.info("sendAppMessage : mDataCharacteristic is null ");
            return;
        }
        if (!initialized.get()) {
            L.e("onCharacteristicWrite: ", "BleProtocolManager is not init");
            return;
        }
        AppMessage appMessage = new AppMessage();
        appMessage.setPackageName(pkg);
        appMessage.setAppName(title);
        appMessage.setTitle(label);
        appMessage.setMessage(message);
        protocolManager.writeAppMessageObject(dataCharacteristic, appMessage);
    }

    /**
     * Asks for a network build; the writer call always gets true as its flag.
     */
    public void requestBuildNet() {
        if (dataCharacteristic == null) {
            Logger2.error("sendBuildNetRequest : characteristic is null ");
            return;
        }
        if (!initialized.get()) {
            L.e("onCharacteristicWrite: ", "BleProtocolManager is not init");
            return;
        }
        protocolManager.writeBuildNetRequest(dataCharacteristic,true);
    }

    /**
     * Passes the bytes unchanged to writeVanReportSupportMode.
     */
    public void sendCarInfo(byte[] carInfo) {
        if (dataCharacteristic == null) {
            Logger2.error("sendCarInfoType : mDataCharacteristic is null ");
            return;
        }
        if (!initialized.get()) {
            L.e("onCharacteristicWrite: ", "BleProtocolManager is not init");
            return;
        }
        protocolManager.writeVanReportSupportMode(dataCharacteristic,carInfo);
    }

    /**
     * Wraps the values in a GpsInfo. The parameters run altitude, longitude, latitude, name, so
     * callers pass longitude before latitude.
     */
    public void sendGps(double altitude, double longitude, double latitude, String locationName) {
        if (dataCharacteristic == null) {
            Logger2.info("sendGPS : mDataCharacteristic is null ");
            return;
        }
        if (!initialized.get()) {
            L.e("onCharacteristicWrite: ", "BleProtocolManager is not init");
            return;
        }
        GpsInfo gpsInfo = new GpsInfo();
        gpsInfo.setAltitude(altitude);
        gpsInfo.setLongitude(longitude);
        gpsInfo.setLatitude(latitude);
        gpsInfo.setLocationName(locationName);
        protocolManager.writeGpsInfo(dataCharacteristic, gpsInfo);
    }

    /**
     * Sends SSID and password together with the car network state and speed strings;
     * sendHotspotConfig sends SSID and password with user, type and cp ids instead, through the
     * Full writer variant.
     */
    public void sendHotspotInfo(String ssid, String password, String carNetState, String speed) {
        if (dataCharacteristic == null) {
            Logger2.info("sendHotspot2Car : mDataCharacteristic is null ");
            return;
        }
        if (!initialized.get()) {
            L.e("onCharacteristicWrite: ", "BleProtocolManager is not init");
            return;
        }
        protocolManager.writeEcBtpRequestBuildNet(dataCharacteristic, ssid, password, carNetState, speed);
    }

    public void sendHotspotConfig(String ssid, String password, String userId, String typeId, String cpId) {
        if (dataCharacteristic == null) {
            Logger2.info("sendHotspot2Car : mDataCharacteristic is null ");
            return;
        }
        if (!initialized.get()) {
            L.e("onCharacteristicWrite: ", "BleProtocolManager is not init");
            return;
        }
        protocolManager.writeEcBtpRequestBuildNetFull(dataCharacteristic, ssid, password, userId, typeId, cpId);
    }

    /**
     * Carries no payload; only the stored characteristic reaches the writer.
     */
    public void sendEndNavi() {
        if (dataCharacteristic == null) {
            Logger2.error("sendEndNavi : mDataCharacteristic is null ");
            return;
        }
        if (!initialized.get()) {
            L.e("onCharacteristicWrite: ", "BleProtocolManager is not init");
            return;
        }
        protocolManager.writeNaviEnd(dataCharacteristic);
    }

    /**
     * Forwards the caller's NaviInfo object as it is.
     */
    public void sendNaviInfo(NaviInfo naviInfo) {
        if (dataCharacteristic == null) {
            Logger2.error("sendNaviInfo : mDataCharacteristic is null ");
            return;
        }
        if (!initialized.get()) {
            L.e("onCharacteristicWrite: ", "BleProtocolManager is not init");
            return;
        }
        protocolManager.writeNaviInfo(dataCharacteristic, naviInfo);
    }

    public void sendCurrentTime() {
        if (dataCharacteristic == null) {
            Logger2.info("sendTime : mDataCharacteristic is null ");
            return;
        }
        if (!initialized.get()) {
            L.e("onCharacteristicWrite: ", "BleProtocolManager is not init");
            return;
        }
        // Sends day.month.year hour:minute:second:zone, using the US locale and default time zone. A
        // new SimpleDateFormat is built on each call because that class is not thread-safe.
        Date date = new Date(System.currentTimeMillis());
        DateFormat sdf = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss:zzz", Locale.US);
        protocolManager.writeTime(dataCharacteristic, sdf.format(date));
    }

    /**
     * Unlike sendCurrentTime, it builds no timestamp; writeSyncTime receives only the
     * characteristic.
     */
    public void sendTimeSync() {
        if (dataCharacteristic == null) {
            Logger2.info("sendTime : mDataCharacteristic is null ");
            return;
        }
        if (!initialized.get()) {
            L.e("onCharacteristicWrite: ", "BleProtocolManager is not init");
            return;
        }
        protocolManager.writeSyncTime(dataCharacteristic);
    }

    /**
     * Puts windSpeed into the wind level and airQuality into the humidity field, then writes
     * through writeWeatherInfoNew; sendWeatherInfoNew fills the same fields but writes through
     * writeWeatherInfo.
     */
    public void sendWeatherInfo(String address, int weatherDesc, int windDirection, int windSpeed, int temperature, int airQuality) {
        if (dataCharacteristic == null) {
            Logger2.info("sendTime : mDataCharacteristic is null ");
            return;
        }
        if (!initialized.get()) {
            L.e("onCharacteristicWrite: ", "BleProtocolManager is not init");
            return;
        }
        WeatherInfo weatherInfo = new WeatherInfo();
        weatherInfo.setName(address);
        weatherInfo.setTypeCode(weatherDesc);
        weatherInfo.setWindLevel(windSpeed);
        weatherInfo.setWindDirection(windDirection);
        weatherInfo.setTemperature(temperature);
        weatherInfo.setHumidity(airQuality);
        protocolManager.writeWeatherInfoNew(dataCharacteristic, weatherInfo);
    }

    public void sendWeatherInfoNew(String address, int weatherDesc, int windDirection, int windSpeed, int temperature, int airQuality) {
        if (dataCharacteristic == null) {
            Logger2.info("sendTime : mDataCharacteristic is null ");
            return;
        }
        if (!initialized.get()) {
            L.e("onCharacteristicWrite: ", "BleProtocolManager is not init");
            return;
        }
        WeatherInfo weatherInfo = new WeatherInfo();
        weatherInfo.setName(address);
        weatherInfo.setTypeCode(weatherDesc);
        weatherInfo.setWindLevel(windSpeed);
        weatherInfo.setWindDirection(windDirection);
        weatherInfo.setTemperature(temperature);
        weatherInfo.setHumidity(airQuality);
        protocolManager.writeWeatherInfo(dataCharacteristic, weatherInfo);
    }

    /**
     * Stores the config for getConfig and registers it as the writer's listener; before init
     * neither step happens.
     */
    public void setConfig(HudConfig config) {
        if (!initialized.get()) {
            L.e("onCharacteristicWrite: ", "BleProtocolManager is not init");
            return;
        }
        this.config = config;
        protocolManager.setListener(config);
    }

    /**
     * Forwards the value to the writer as its priority.
     */
    public void setDisplayMode(int priority) {
        if (!initialized.get()) {
            L.e("onCharacteristicWrite: ", "BleProtocolManager is not init");
            return;
        }
        protocolManager.setPriority(priority);
    }

    /**
     * Connects the writer to the device, giving the service UUID as a one-element list and null as
     * the third argument.
     */
    public void setConnected(BluetoothDevice device, UUID serviceUuid) {
        if (!initialized.get()) {
            L.e("onCharacteristicWrite: ", "BleProtocolManager is not init");
            return;
        }
        if (protocolManager == null) {
            L.e("setConnected: ", "hudProtocolManager is null");
            return;
        }
        protocolManager.connect(device, Collections.singletonList(serviceUuid), null);
    }
}
