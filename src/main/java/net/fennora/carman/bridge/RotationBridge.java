/*
 * Hands phone-rotation subscriptions to an implementation found by class name, through one
 * instance that is built lazily and shared by the whole process. The reflection runs once; if it
 * fails, mImpl stays null and both methods return without effect.
 */
package net.fennora.carman.bridge;

import android.content.Context;
import net.fennora.carman.utils.L;

/**
 * Forwards to RotationBridgeImpl, loaded by name. Without it no rotation is reported.
 */
public class RotationBridge implements RotationBridgeInterface {
    private static final String TAG = "RotationBridge";

    private static volatile RotationBridgeInterface sInstance;

    private RotationBridgeInterface mImpl;

    private RotationBridge() {
        // Resolves to net.fennora.carman.bridge.RotationBridgeImpl, which implements
        // DisplayManager.DisplayListener to track the default display.
        String implName = String.format("%sImpl", this.getClass().getName());
        try {
            mImpl = (RotationBridgeInterface) Class.forName(implName).newInstance();
        } catch (Exception e) {
            L.e(TAG, String.format("not support %s", implName));
        }
    }

    public static RotationBridgeInterface getImpl() {
        // The outer check skips the lock once the instance exists. The inner one, under the class
        // lock, stops two first callers from each building a bridge.
        if (null == sInstance) {
            synchronized (RotationBridge.class) {
                if (null == sInstance) {
                    sInstance = new RotationBridge();
                }
            }
        }
        return sInstance;
    }

    @Override
    public void addPhoneRotationChangedCallback(Context context, OnPhoneRotationChangedCallback callback) {
        if (mImpl != null) {
            mImpl.addPhoneRotationChangedCallback(context, callback);
        }
    }

    @Override
    public void removePhoneRotationChangedCallback(OnPhoneRotationChangedCallback callback) {
        if (mImpl != null) {
            mImpl.removePhoneRotationChangedCallback(callback);
        }
    }
}
