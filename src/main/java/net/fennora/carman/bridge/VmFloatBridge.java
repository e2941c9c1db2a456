/*
 * Exposes a lazily created, process-wide singleton that forwards float-mirror queries and updates
 * to an implementation found by reflection. The implementation class name is this class's full
 * name plus "Impl". If that class cannot be loaded, every forwarding call does nothing and
 * isFloatMirror reports false.
 */
package net.fennora.carman.bridge;

import net.fennora.carman.utils.L;

public class VmFloatBridge implements VmFloatBridgeInterface {
    private static final String TAG = "FloatBridge";

    private VmFloatBridgeInterface mImpl;

    private VmFloatBridge() {
        String implName = String.format("%sImpl", this.getClass().getName());
        try {
            mImpl = (VmFloatBridgeInterface) Class.forName(implName).newInstance();
        } catch (Exception e) {
            L.e(TAG, String.format("not support %s", implName));
        }
    }

    private static VmFloatBridgeInterface sInstance;

    public static VmFloatBridgeInterface getImpl() {
        if (sInstance == null) {
            synchronized (VmFloatBridge.class) {
                // The second null check inside the lock keeps two threads that both passed the
                // first check from each building an instance.
                if (sInstance == null) {
                    sInstance = new VmFloatBridge();
                }
            }
        }
        return sInstance;
    }

    @Override
    public boolean isFloatMirror() {
        if (mImpl != null) {
            return mImpl.isFloatMirror();
        }
        return false;
    }

    @Override
    public void setFloatMirror(boolean isFloatMirror) {
        if (mImpl != null) {
            mImpl.setFloatMirror(isFloatMirror);
        }
    }

    @Override
    public void syncFloatMirrorState(boolean enabled) {
        if (mImpl != null) {
            mImpl.syncFloatMirrorState(enabled);
        }
    }
}
