/*
 * Hands the main screen's orientation and fragment calls to an implementation found by class name
 * at first use, keeping one shared instance.
 */
package net.fennora.carman.bridge;

import net.fennora.carman.utils.L;

/**
 * Forwards to ActivityBridgeImpl, loaded by name. Without it the calls are dropped.
 */
public class ActivityBridge implements ActivityBridgeInterface {
    private static final String TAG = "ActivityBridge";

    private static volatile ActivityBridgeInterface sInstance;

    private ActivityBridgeInterface mImpl;

    private ActivityBridge() {
        // Appends Impl to this class's full name, giving ActivityBridgeImpl in the same package;
        // newInstance needs its public no-argument constructor.
        String implName = String.format("%sImpl", this.getClass().getName());
        try {
            mImpl = (ActivityBridgeInterface) Class.forName(implName).newInstance();
        } catch (Exception e) {
            // A missing or failing class is only logged; mImpl stays null, which each forwarding
            // method tests.
            L.e(TAG, String.format("not support %s", implName));
        }
    }

    public static ActivityBridgeInterface getImpl() {
        // The volatile field makes the built bridge visible to other threads, and the second check
        // under the lock lets only one be created.
        if (null == sInstance) {
            synchronized (ActivityBridge.class) {
                if (null == sInstance) {
                    sInstance = new ActivityBridge();
                }
            }
        }
        return sInstance;
    }

    @Override
    public void enforceLandscapeOrPortrait(boolean landscape, int action) {
        if (mImpl != null) {
            mImpl.enforceLandscapeOrPortrait(landscape, action);
        }
    }

    @Override
    public void shortCutStartFragment(int index) {
        if (mImpl != null) {
            mImpl.shortCutStartFragment(index);
        }
    }

    @Override
    public void popTopFragment() {
        if (mImpl != null) {
            mImpl.popTopFragment();
        }
    }
}
