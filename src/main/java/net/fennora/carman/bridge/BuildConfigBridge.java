/*
 * Uses the same lazy singleton and reflective lookup as the other bridges, but every query here
 * returns a value, so each one carries its own fallback. Callers get a build's answers from
 * BuildConfigBridgeImpl, or the fixed fallbacks, without knowing which. The instance is cached
 * once, so a failed load is never retried for the rest of the process.
 */
package net.fennora.carman.bridge;

import net.fennora.carman.utils.Config;
import net.fennora.carman.utils.L;

/**
 * Forwards to BuildConfigBridgeImpl, loaded by name. Without it every flag is false, strings are
 * empty, the SDK values are the given defaults, and the permission-gated runnables don't run.
 */
public class BuildConfigBridge implements BuildConfigBridgeInterface {
    private static final String TAG = "BuildConfigBridge";

    /**
     * Volatile, so a thread that skips the lock in getImpl never sees a half-built bridge.
     */
    private static volatile BuildConfigBridgeInterface sInstance;

    private BuildConfigBridgeInterface mImpl;

    private BuildConfigBridge() {
        String implName = String.format("%sImpl", this.getClass().getName());
        // %s takes the fully qualified class name, so the result names BuildConfigBridgeImpl in
        // this same package.
        try {
            mImpl = (BuildConfigBridgeInterface) Class.forName(implName).newInstance();
        } catch (Exception e) {
            // Catching Exception covers a missing class, a failing constructor and a cast failure
            // alike. Any of them leaves mImpl null and switches every method below to its
            // fallback.
            L.e(TAG, String.format("not support %s", implName));
        }
    }

    /**
     * The inner check stops two threads that both saw null from each constructing and loading the
     * implementation.
     */
    public static BuildConfigBridgeInterface getImpl() {
        if (null == sInstance) {
            synchronized (BuildConfigBridge.class) {
                if (null == sInstance) {
                    sInstance = new BuildConfigBridge();
                }
            }
        }
        return sInstance;
    }

    /**
     * Each boolean check answers false without a delegate, so every brand and feature test reads
     * as off.
     */
    @Override
    public boolean isSdk() {
        if (mImpl != null) {
            return mImpl.isSdk();
        }
        return false;
    }

    @Override
    public boolean isPipeSdk() {
        if (mImpl != null) {
            return mImpl.isPipeSdk();
        }
        return false;
    }

    @Override
    public boolean isVivo() {
        if (mImpl != null) {
            return mImpl.isVivo();
        }
        return false;
    }

    @Override
    public boolean isStand() {
        if (mImpl != null) {
            return mImpl.isStand();
        }
        return false;
    }

    @Override
    public boolean isNeutral() {
        if (mImpl != null) {
            return mImpl.isNeutral();
        }
        return false;
    }

    @Override
    public boolean isMotorGy() {
        if (mImpl != null) {
            return mImpl.isMotorGy();
        }
        return false;
    }

    @Override
    public boolean isMotoTool() {
        if (mImpl != null) {
            return mImpl.isMotoTool();
        }
        return false;
    }

    @Override
    public boolean isMotoOrEasyRide() {
        if (mImpl != null) {
            return mImpl.isMotoOrEasyRide();
        }
        return false;
    }

    @Override
    public boolean isLHU() {
        if (mImpl != null) {
            return mImpl.isLHU();
        }
        return false;
    }

    @Override
    public boolean isFord() {
        if (mImpl != null) {
            return mImpl.isFord();
        }
        return false;
    }

    @Override
    public boolean isCPlus() {
        if (mImpl != null) {
            return mImpl.isCPlus();
        }
        return false;
    }

    @Override
    public boolean isPxcFloatMirror() {
        if (mImpl != null) {
            return mImpl.isPxcFloatMirror();
        }
        return false;
    }

    @Override
    public boolean supportTrueMirrorMode() {
        if (mImpl != null) {
            return mImpl.supportTrueMirrorMode();
        }
        return false;
    }

    @Override
    public boolean supportFrontMirror() {
        if (mImpl != null) {
            return mImpl.supportFrontMirror();
        }
        return false;
    }

    @Override
    public boolean isOnlySupportMirror() {
        if (mImpl != null) {
            return mImpl.isOnlySupportMirror();
        }
        return false;
    }

    @Override
    public boolean support5_0EC() {
        if (mImpl != null) {
            return mImpl.support5_0EC();
        }
        return false;
    }

    @Override
    public boolean isSdkSupportStandardBluetoothEc() {
        if (mImpl != null) {
            return mImpl.isSdkSupportStandardBluetoothEc();
        }
        return false;
    }

    @Override
    public boolean getSdkSupportThirdApp() {
        if (mImpl != null) {
            return mImpl.getSdkSupportThirdApp();
        }
        return false;
    }

    /**
     * Without a delegate the caller's default comes back untouched: getSdkSupportConnect(3) gives
     * 3. BuildConfigBridgeImpl also returns the default as it is.
     */
    @Override
    public int getSdkSupportConnect(int defaultValue) {
        if (mImpl != null) {
            return mImpl.getSdkSupportConnect(defaultValue);
        }
        return defaultValue;
    }

    @Override
    public int getSdkSupportFunction(int defaultValue) {
        if (mImpl != null) {
            return mImpl.getSdkSupportFunction(defaultValue);
        }
        return defaultValue;
    }

    @Override
    public boolean verifyFlavorByServer() {
        if (mImpl != null) {
            return mImpl.verifyFlavorByServer();
        }
        return false;
    }

    /**
     * Without a delegate no flavor passes, whatever the flavor and channel.
     */
    @Override
    public boolean verifyFlavor(Integer flavor, String channel) {
        if (mImpl != null) {
            return mImpl.verifyFlavor(flavor, channel);
        }
        return false;
    }

    /**
     * The string getters fall back to an empty string rather than null.
     */
    @Override
    public String getBuildHash() {
        if (mImpl != null) {
            return mImpl.getBuildHash();
        }
        return "";
    }

    @Override
    public String getBuildFlavor() {
        if (mImpl != null) {
            return mImpl.getBuildFlavor();
        }
        return "";
    }

    @Override
    public String getXProject() {
        if (mImpl != null) {
            return mImpl.getXProject();
        }
        return "";
    }

    @Override
    public String getHttpPassword() {
        if (mImpl != null) {
            return mImpl.getHttpPassword();
        }
        return "";
    }

    /**
     * Unlike the string getters, this fallback is null, so a caller that dereferences the
     * environment must handle a missing delegate.
     */
    @Override
    public Config.Environment getEnvironment() {
        if (mImpl != null) {
            return mImpl.getEnvironment();
        }
        return null;
    }

    /**
     * Without a delegate the runnable is dropped: it is neither run nor kept for later.
     */
    @Override
    public void runOnConnectDevicePermissionGrant(Runnable runnable) {
        if (mImpl != null) {
            mImpl.runOnConnectDevicePermissionGrant(runnable);
        }
    }

    /**
     * Works the same way for the P2P scan. In BuildConfigBridgeImpl, the permission that gates the
     * runnable depends on the Android version.
     */
    @Override
    public void runOnP2PScanPermissionGrant(Runnable runnable) {
        if (mImpl != null) {
            mImpl.runOnP2PScanPermissionGrant(runnable);
        }
    }
}
