/*
 * Answers whether Google navigation is visible by delegating to GoogleNaviBridgeImpl, loaded
 * reflectively on first getImpl call. A single instance is created under double-checked locking;
 * if the implementation cannot be loaded, isGoogleNaviVisible reports false.
 */
package net.fennora.carman.bridge;

import net.fennora.carman.utils.L;

public class GoogleNaviBridge implements GoogleNaviBridgeInterface {
    private static final String TAG = "GoogleNaviBridge";

    private static volatile GoogleNaviBridgeInterface sInstance;

    private GoogleNaviBridgeInterface mImpl;

    private GoogleNaviBridge() {
        // Builds "net.fennora.carman.bridge.GoogleNaviBridgeImpl"; load failures are passed to L.e
        // and leave mImpl null.
        String implName = String.format("%sImpl", this.getClass().getName());
        try {
            Class<?> implClass = Class.forName(implName);
            mImpl = (GoogleNaviBridgeInterface) implClass.newInstance();
        } catch (Exception e) {
            L.e(TAG, String.format("not support %s", implName));
        }
    }

    public static GoogleNaviBridgeInterface getImpl() {
        if (null == sInstance) {
            synchronized (GoogleNaviBridge.class) {
                if (null == sInstance) {
                    sInstance = new GoogleNaviBridge();
                }
            }
        }
        return sInstance;
    }

    @Override
    public boolean isGoogleNaviVisible() {
        if (mImpl != null) {
            return mImpl.isGoogleNaviVisible();
        }
        // Missing implementation is reported as not visible.
        return false;
    }
}
