/*
 * A lazily built singleton loads BleRespBridgeImpl by reflection, from its own class name plus
 * "Impl", and forwards each of the three send calls to it unchanged. If that load fails, the error
 * is logged once at construction and every send returns quietly.
 */
package net.fennora.carman.bridge;

import net.fennora.carman.utils.L;

/**
 * Forwards to BleRespBridgeImpl, loaded by name. Without it nothing is sent.
 */
public class BleRespBridge implements BleRespBridgeInterface {
    private static final String TAG = "BleRespBridge";

    private static volatile BleRespBridgeInterface sInstance;

    private BleRespBridgeInterface mImpl;

    private BleRespBridge() {
        String implName = String.format("%sImpl", this.getClass().getName());
        try {
            mImpl = (BleRespBridgeInterface) Class.forName(implName).newInstance();
        } catch (Exception e) {
            L.e(TAG, String.format("not support %s", implName));
        }
    }

    /**
     * Uses the same double-checked locking as the other bridges. Because sInstance is volatile,
     * the unlocked read sees a complete object.
     */
    public static BleRespBridgeInterface getImpl() {
        if (null == sInstance) {
            synchronized (BleRespBridge.class) {
                if (null == sInstance) {
                    sInstance = new BleRespBridge();
                }
            }
        }
        return sInstance;
    }

    @Override
    public void sendHotspot2Car(String ssid, String password, String auth, String mac) {
        if (mImpl != null) {
            mImpl.sendHotspot2Car(ssid, password, auth, mac);
        }
    }

    /**
     * The overload that takes an ip is forwarded on its own, so the delegate chooses the message
     * for each form.
     */
    @Override
    public void sendHotspot2Car(String ssid, String password, String auth, String mac, String ip) {
        if (mImpl != null) {
            mImpl.sendHotspot2Car(ssid, password, auth, mac, ip);
        }
    }

    @Override
    public void sendBuildNetRequest() {
        if (mImpl != null) {
            mImpl.sendBuildNetRequest();
        }
    }
}
