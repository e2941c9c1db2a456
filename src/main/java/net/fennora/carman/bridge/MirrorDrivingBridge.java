/*
 * Answers whether the driving overlay is showing by delegating to MirrorDrivingBridgeImpl, loaded
 * reflectively when getImpl first builds the shared instance. If the implementation cannot be
 * loaded, the overlay is reported as not showing.
 */
package net.fennora.carman.bridge;

import net.fennora.carman.utils.L;

public class MirrorDrivingBridge implements MirrorDrivingBridgeInterface {
    private static final String TAG = "MirrorDrivingBridge";

    /**
     * volatile so the unlocked check in getImpl never sees a partly built bridge.
     */
    private static volatile MirrorDrivingBridgeInterface sInstance;
    private MirrorDrivingBridgeInterface mImpl;

    protected MirrorDrivingBridge() {
        // getClass means "MirrorDrivingBridgeImpl" here, but "<SubclassName>Impl" if a subclass of
        // this protected constructor is created directly.
        String implName = String.format("%sImpl", this.getClass().getName());
        try {
            Class<?> implClass = Class.forName(implName);
            mImpl = (MirrorDrivingBridgeInterface) implClass.newInstance();
        } catch (Exception e) {
            L.e(TAG, String.format("not support %s", implName));
        }
    }

    public static MirrorDrivingBridgeInterface getImpl() {
        if (null == sInstance) {
            synchronized (MirrorDrivingBridge.class) {
                if (null == sInstance) {
                    sInstance = new MirrorDrivingBridge();
                }
            }
        }
        return sInstance;
    }

    @Override
    public boolean isDrivingOverlayShowing() {
        if (mImpl != null) {
            return mImpl.isDrivingOverlayShowing();
        }
        // Missing implementation reads as overlay not showing.
        return false;
    }
}
