/*
 * Each protocol callback is routed to one of three places. Queries and feed starts go to
 * BleDataController, the network-build steps that need the phone go to BleNetHelper, and the
 * remaining reports are only written to the log. A time query is answered directly through
 * HudBleManager, and both weather queries are passed on to BleBridge. No state is kept here, so
 * call order matters only to the targets the calls reach.
 */
package net.fennora.carman.bridge;

import java.util.HashMap;

import app.ble.BleDataController;

import net.fennora.carman.HudBleManager;
import net.fennora.carman.ble_net.BleNetHelper;
import net.fennora.carman.utils.L;

/**
 * The app's side of BleProtocolBridge: what the HUD link (HudBleManager) receives. The HUD's
 * queries are answered through BleDataController, which also starts the feeds once the handshake
 * is done; the network build's steps go to BleNetHelper.
 */
public class BleProtocolBridgeImpl implements BleProtocolBridgeInterface {
    private static final String TAG = "BleProtocolBridgeImpl";

    @Override
    public void init() {
    }

    @Override
    public void verifyResult(boolean success, String message) {
        BleDataController.getInstance().notifyVerifyResult(success, message);
    }

    @Override
    public void onBleHandShakeResponse(String serial, boolean needUpgrade) {
        // The serial and the upgrade flag are dropped. The arrival of the handshake response alone
        // triggers BleDataController's connected handling.
        BleDataController.getInstance().onDeviceConnected();
    }

    @Override
    public void onReceiveCreateVirtualView(String creator) {
        L.d(TAG, "HUD virtual view by " + creator);
    }

    @Override
    public void onReceiveDestroyVirtualView() {
        L.d(TAG, "HUD virtual view closed");
    }

    /**
     * The three authorization outcomes (refused, pending, done) are only logged. Nothing here
     * retries or changes state.
     */
    @Override
    public void onBuildNetAuthFail(String imei) {
        L.e(TAG, "build net refused for " + imei);
    }

    @Override
    public void onBuildNetAuthPending(String imei) {
        L.d(TAG, "build net pending for " + imei);
    }

    @Override
    public void onBuildNetSucceed(String imei) {
        L.d(TAG, "build net done for " + imei);
    }

    // The HUD asks for the phone's hotspot.
    @Override
    public void onBuildNetUsePhoneAp() {
        BleNetHelper.getInstance().autoBuildNet();
    }

    /**
     * The type code is ignored, so both overloads start the same automatic build.
     */
    @Override
    public void onBuildNetUsePhoneAp(int type) {
        BleNetHelper.getInstance().autoBuildNet();
    }

    // The phone joins what the car reports (its build-net status, JSON).
    @Override
    public void onBuildNetNeedPhoneBuild(String wifiName) {
        BleNetHelper.getInstance().onBuildNetStatus(wifiName);
    }

    // The car's network (JSON): the phone connects to the car there.
    @Override
    public void onReceiveEcBtpNotifyCarNetInfo(String ssid) {
        BleNetHelper.getInstance().onCarNetInfo(ssid);
    }

    @Override
    public void onReceiveLocation() {
        BleDataController.getInstance().requestLocation();
    }

    @Override
    public void onReceiveSyncTime() {
        BleDataController.getInstance().syncTimeIfNeeded();
    }

    /**
     * Answered directly through the HUD link rather than through BleDataController.
     */
    @Override
    public void onReceiveQueryTime() {
        HudBleManager.getInstance().sendCurrentTime();
    }

    /**
     * Handled exactly like onReceiveLocation, so a GPS query and a location report both end in a
     * fresh location request.
     */
    @Override
    public void onReceiveQueryGps() {
        BleDataController.getInstance().requestLocation();
    }

    @Override
    public void onReceiveQueryAltitude() {
        BleDataController.getInstance().sendAltitudeIfNeeded();
    }

    @Override
    public void onReceiveQueryWeather() {
        BleBridge.getImpl().sendWeatherLive();
    }

    /**
     * Both forms of the weather query share one answer.
     */
    @Override
    public void onReceiveQueryWeatherNew() {
        BleBridge.getImpl().sendWeatherLive();
    }

    /**
     * Navigation, vehicle data and message settings from the HUD are only logged. No other code in
     * this class acts on them.
     */
    @Override
    public void onReceiveNaviHud(boolean end, int iconId, int distance) {
        L.d(TAG, "HUD navigation " + end + " " + iconId + " " + distance);
    }

    @Override
    public void onReceiveConsumeOilHistory(String json) {
        // The history JSON passes to BleDataController unparsed.
        BleDataController.getInstance().setConsumeOilHistory(json);
    }

    @Override
    public void onReceiveVan(HashMap map) {
        L.d(TAG, "HUD vehicle data " + map);
    }

    @Override
    public void onReceiveVanReportSupportMode() {
        // Carries no payload, so BleDataController learns only that the HUD asked.
        BleDataController.getInstance().notifyVanReportSupportMode();
    }

    @Override
    public void onReceiveAppMessageConfig(boolean sms, boolean qq, boolean wechat, boolean whatsApp) {
        L.d(TAG, "HUD shows messages of sms " + sms + ", qq " + qq + ", wechat " + wechat + ", whatsApp " + whatsApp);
    }
}
