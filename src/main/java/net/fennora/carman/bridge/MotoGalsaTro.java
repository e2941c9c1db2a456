/*
 * Exposes license state, license setup and device unbinding through a single instance that
 * delegates to MotoGalsaTroImpl. getImpl creates the instance under a class lock with a second
 * null check. Without an implementation, getLicenseState returns 1, and the setup and unbind calls
 * return without ever invoking their callbacks.
 */
package net.fennora.carman.bridge;

import net.fennora.carman.utils.L;

/**
 * Forwards to MotoGalsaTroImpl loaded by name; if loading fails, only an error is logged.
 */
public class MotoGalsaTro implements MotoGalsaTroInterface {
    /**
     * The log tag does not match the class name, so messages from this class appear under
     * "BuildConfigBridge".
     */
    private static final String TAG = "BuildConfigBridge";

    /**
     * Unlike most of the other bridges, not declared volatile, though it is read in getImpl
     * outside the lock.
     */
    private static MotoGalsaTroInterface sInstance;

    private MotoGalsaTroInterface mImpl;

    private MotoGalsaTro() {
        String implName = String.format("%sImpl", this.getClass().getName());
        try {
            Class<?> implClass = Class.forName(implName);
            mImpl = (MotoGalsaTroInterface) implClass.newInstance();
        } catch (Exception e) {
            L.e(TAG, String.format("not support %s", implName));
        }
    }

    public static MotoGalsaTroInterface getImpl() {
        if (null == sInstance) {
            synchronized (MotoGalsaTro.class) {
                if (null == sInstance) {
                    sInstance = new MotoGalsaTro();
                }
            }
        }
        return sInstance;
    }

    @Override
    public int getLicenseState() {
        if (mImpl != null) {
            return mImpl.getLicenseState();
        }
        // Fixed fallback of 1 when no implementation exists, unlike the 0 or false defaults of the
        // other bridges.
        return 1;
    }

    @Override
    public void setupLicense(String phone, String licenseSource, OnResultCallBack callBack) {
        if (mImpl != null) {
            // When mImpl is null, callBack is never called, so a caller waiting on it gets no
            // result at all.
            mImpl.setupLicense(phone, licenseSource, callBack);
        }
    }

    @Override
    public void unBindDevice(String appVersionName, OnResultCallBack callBack) {
        if (mImpl != null) {
            mImpl.unBindDevice(appVersionName, callBack);
        }
    }
}
