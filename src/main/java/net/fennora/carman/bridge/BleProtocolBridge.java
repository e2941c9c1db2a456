/*
 * A lazily built, process-wide singleton looks up a class named after its own with "Impl" appended
 * and keeps an instance of it as its delegate. Every interface method tests that delegate and,
 * when it exists, passes the arguments through unchanged. When the lookup failed, each call
 * quietly does nothing, and the one error logged at construction is the only record of why.
 * Callers hold the interface type that getImpl returns, so they cannot tell whether a delegate is
 * present.
 */
package net.fennora.carman.bridge;

import java.util.HashMap;
import net.fennora.carman.utils.L;

/**
 * Forwards to BleProtocolBridgeImpl, loaded by name. Without it the HUD's BLE reports go nowhere.
 */
public class BleProtocolBridge implements BleProtocolBridgeInterface {
    private static final String TAG = "BleProtocolBridge";

    /**
     * Volatile, so the unlocked first check in getImpl sees a fully built instance that another
     * thread published.
     */
    private static volatile BleProtocolBridgeInterface sInstance;

    /**
     * Stays null if the class lookup, the instantiation or the cast failed. Each forwarding method
     * tests it before calling.
     */
    private BleProtocolBridgeInterface mImpl;

    private BleProtocolBridge() {
        // The name comes from the runtime class: net.fennora.carman.bridge.BleProtocolBridge
        // becomes net.fennora.carman.bridge.BleProtocolBridgeImpl. The implementation therefore
        // needs exactly that name in this package and a public no-argument constructor.
        String implName = String.format("%sImpl", this.getClass().getName());
        try {
            mImpl = (BleProtocolBridgeInterface) Class.forName(implName).newInstance();
        } catch (Exception e) {
            L.e(TAG, String.format("not support %s", implName));
        }
    }

    /**
     * Double-checked locking. The outer test skips the lock once the instance exists. The inner
     * test stops two threads that both saw null from building two bridges and loading the
     * implementation twice.
     */
    public static BleProtocolBridgeInterface getImpl() {
        if (null == sInstance) {
            synchronized (BleProtocolBridge.class) {
                if (null == sInstance) {
                    sInstance = new BleProtocolBridge();
                }
            }
        }
        return sInstance;
    }

    /**
     * Does nothing when no delegate was loaded. BleProtocolBridgeImpl's own init is empty as well.
     */
    @Override
    public void init() {
        if (mImpl != null) {
            mImpl.init();
        }
    }

    @Override
    public void verifyResult(boolean success, String message) {
        if (mImpl != null) {
            mImpl.verifyResult(success, message);
        }
    }

    @Override
    public void onBleHandShakeResponse(String serial, boolean needUpgrade) {
        if (mImpl != null) {
            mImpl.onBleHandShakeResponse(serial, needUpgrade);
        }
    }

    @Override
    public void onReceiveCreateVirtualView(String creator) {
        if (mImpl != null) {
            mImpl.onReceiveCreateVirtualView(creator);
        }
    }

    @Override
    public void onReceiveDestroyVirtualView() {
        if (mImpl != null) {
            mImpl.onReceiveDestroyVirtualView();
        }
    }

    @Override
    public void onBuildNetAuthFail(String imei) {
        if (mImpl != null) {
            mImpl.onBuildNetAuthFail(imei);
        }
    }

    @Override
    public void onBuildNetAuthPending(String imei) {
        if (mImpl != null) {
            mImpl.onBuildNetAuthPending(imei);
        }
    }

    @Override
    public void onBuildNetSucceed(String imei) {
        if (mImpl != null) {
            mImpl.onBuildNetSucceed(imei);
        }
    }

    @Override
    public void onBuildNetUsePhoneAp() {
        if (mImpl != null) {
            mImpl.onBuildNetUsePhoneAp();
        }
    }

    /**
     * The overload that takes a type code is forwarded on its own, so the delegate decides whether
     * the type matters.
     */
    @Override
    public void onBuildNetUsePhoneAp(int type) {
        if (mImpl != null) {
            mImpl.onBuildNetUsePhoneAp(type);
        }
    }

    @Override
    public void onBuildNetNeedPhoneBuild(String wifiName) {
        if (mImpl != null) {
            mImpl.onBuildNetNeedPhoneBuild(wifiName);
        }
    }

    @Override
    public void onReceiveEcBtpNotifyCarNetInfo(String ssid) {
        if (mImpl != null) {
            mImpl.onReceiveEcBtpNotifyCarNetInfo(ssid);
        }
    }

    @Override
    public void onReceiveLocation() {
        if (mImpl != null) {
            mImpl.onReceiveLocation();
        }
    }

    @Override
    public void onReceiveSyncTime() {
        if (mImpl != null) {
            mImpl.onReceiveSyncTime();
        }
    }

    @Override
    public void onReceiveQueryTime() {
        if (mImpl != null) {
            mImpl.onReceiveQueryTime();
        }
    }

    @Override
    public void onReceiveQueryGps() {
        if (mImpl != null) {
            mImpl.onReceiveQueryGps();
        }
    }

    @Override
    public void onReceiveQueryAltitude() {
        if (mImpl != null) {
            mImpl.onReceiveQueryAltitude();
        }
    }

    @Override
    public void onReceiveQueryWeather() {
        if (mImpl != null) {
            mImpl.onReceiveQueryWeather();
        }
    }

    @Override
    public void onReceiveQueryWeatherNew() {
        if (mImpl != null) {
            mImpl.onReceiveQueryWeatherNew();
        }
    }

    /**
     * The end flag, icon id and distance pass through as given, with no range check or conversion
     * here.
     */
    @Override
    public void onReceiveNaviHud(boolean end, int iconId, int distance) {
        if (mImpl != null) {
            mImpl.onReceiveNaviHud(end, iconId, distance);
        }
    }

    @Override
    public void onReceiveConsumeOilHistory(String json) {
        if (mImpl != null) {
            mImpl.onReceiveConsumeOilHistory(json);
        }
    }

    /**
     * The delegate receives the same map reference, so any change it makes to the map is visible
     * to the caller.
     */
    @Override
    public void onReceiveVan(HashMap map) {
        if (mImpl != null) {
            mImpl.onReceiveVan(map);
        }
    }

    @Override
    public void onReceiveVanReportSupportMode() {
        if (mImpl != null) {
            mImpl.onReceiveVanReportSupportMode();
        }
    }

    @Override
    public void onReceiveAppMessageConfig(boolean sms, boolean qq, boolean wechat, boolean whatsApp) {
        if (mImpl != null) {
            mImpl.onReceiveAppMessageConfig(sms, qq, wechat, whatsApp);
        }
    }
}
