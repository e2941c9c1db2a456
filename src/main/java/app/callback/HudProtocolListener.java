/*
 * An implementation must define every method from verifyResult through onBuildNetNeedPhoneBuild,
 * as none of them has a body. Only onReceiveCallConfig and the numbered command methods can be
 * left out, since their defaults ignore the call.
 */
package app.callback;

import java.util.HashMap;

import net.fennora.carman.hud.protocol.bean.AppMessageConfig;

/**
 * What the HUD link reports: the HUD's queries and commands, the handshake, the licence check and
 * the building of a network. The commands that the app does not act on default to nothing.
 */
public interface HudProtocolListener {
    void verifyResult(boolean success, String message);

    void onBleHandShakeResponse(String serial, boolean needUpgrade);

    void onReceiveSyncTime();

    void onReceiveQueryTime();

    void onReceiveQueryWeather();

    void onReceiveQueryWeatherNew();

    void onReceiveLocation();

    void onReceiveQueryGps();

    void onReceiveQueryAltitude();

    void onReceiveNaviHud(boolean end, int iconId, int distance);

    void onReceiveConsumeOilHistory(String json);

    void onReceiveAppMessageConfig(AppMessageConfig appMessageConfig);

    void onReceiveVanReportSupportMode();

    /**
     * The van maps arrive as raw HashMaps, so their keys and values carry no type that an
     * implementer can rely on.
     */
    void onReceiveVan(HashMap argMap);

    void onReceiveVanMap(HashMap map);

    void onReceiveEcBtpNotifyCarNetInfo(String ssid);

    void onReceiveCreateVirtualView(String creator);

    void onReceiveDestroyVirtualView();

    void onBuildNetAuthFail(String imei);

    void onBuildNetAuthPending(String imei);

    void onBuildNetSucceed(String imei);

    /**
     * Overloaded by the version that takes an int type; an implementer must define both, since
     * neither has a default.
     */
    void onBuildNetUsePhoneAp();

    void onBuildNetUsePhoneAp(int type);

    void onBuildNetNeedPhoneBuild(String wifiName);

    default void onReceiveCallConfig(boolean enabled) {
    }

    default void onReceiveCommand4() {
    }

    default void onReceiveCommand5() {
    }

    default void onReceiveCommand8() {
    }

    default void onReceiveCommand35() {
    }

    /**
     * Commands 50 and 51 carry a string payload that the default drops.
     */
    default void onReceiveCommand50(String payload) {
    }

    default void onReceiveCommand51(String payload) {
    }

    default void onReceiveCommand52() {
    }

    default void onReceiveCommand82() {
    }
}
