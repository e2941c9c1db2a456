/*
 * Forwards received hardware information (model id and whether it came from an MCU) to
 * HardwareAuthBridgeImpl, loaded by name on the first getImpl call. Only getImpl creates the
 * shared instance, under a lock with a second null check. If loading fails, mImpl stays null and
 * hardware info is ignored.
 */
package net.fennora.carman.bridge;

import net.fennora.carman.utils.L;

public class HardwareAuthBridge implements HardwareAuthInterface {
    private static final String TAG = "HardwareAuthBridge";

    /**
     * Read in getImpl outside the lock and written inside it; unlike the other bridges it is not
     * declared volatile.
     */
    private static HardwareAuthInterface sInstance;

    private HardwareAuthInterface mImpl;

    private HardwareAuthBridge() {
        // Resolves to "net.fennora.carman.bridge.HardwareAuthBridgeImpl".
        String implName = String.format("%sImpl", this.getClass().getName());
        try {
            Class<?> implClass = Class.forName(implName);
            mImpl = (HardwareAuthInterface) implClass.newInstance();
        } catch (Exception e) {
            // Swallowing the exception means getImpl still returns a usable bridge, just one whose
            // calls do nothing.
            L.e(TAG, String.format("not support %s", implName));
        }
    }

    public static HardwareAuthInterface getImpl() {
        if (null == sInstance) {
            synchronized (HardwareAuthBridge.class) {
                if (null == sInstance) {
                    sInstance = new HardwareAuthBridge();
                }
            }
        }
        return sInstance;
    }

    @Override
    public void onReceiveHardwareInfo(String modelId, boolean isMCU) {
        if (mImpl != null) {
            mImpl.onReceiveHardwareInfo(modelId, isMCU);
        }
    }

}
