package net.fennora.carman.bridge;

import java.util.HashMap;

/**
 * What the HUD's BLE protocol reports to the app: its queries (GPS, weather, time, altitude), the
 * steps of building the network, the virtual view, navigation and vehicle data. BleProtocolBridge
 * forwards to BleProtocolBridgeImpl.
 */
public interface BleProtocolBridgeInterface {

    void init();

    void verifyResult(boolean success, String message);

    void onBleHandShakeResponse(String serial, boolean needUpgrade);

    void onReceiveCreateVirtualView(String creator);

    void onReceiveDestroyVirtualView();

    void onBuildNetAuthFail(String imei);

    void onBuildNetAuthPending(String imei);

    void onBuildNetSucceed(String imei);

    void onBuildNetUsePhoneAp();

    void onBuildNetUsePhoneAp(int type);

    void onBuildNetNeedPhoneBuild(String wifiName);

    void onReceiveEcBtpNotifyCarNetInfo(String ssid);

    void onReceiveLocation();

    void onReceiveSyncTime();

    void onReceiveQueryTime();

    void onReceiveQueryGps();

    void onReceiveQueryAltitude();

    void onReceiveQueryWeather();

    void onReceiveQueryWeatherNew();

    void onReceiveNaviHud(boolean end, int iconId, int distance);

    void onReceiveConsumeOilHistory(String json);

    void onReceiveVan(HashMap map);

    void onReceiveVanReportSupportMode();

    void onReceiveAppMessageConfig(boolean sms, boolean qq, boolean wechat, boolean whatsApp);
}
