/*
 * Wraps an optional implementation, loaded by reflection, behind AMapReflectBridgeInterface, so
 * callers get fixed fallbacks when that class is absent.
 */
package net.fennora.carman.bridge;

import net.fennora.carman.utils.L;

/**
 * Delegates to a class named after this one plus "Impl", for example
 * net.fennora.carman.bridge.AMapReflectBridgeImpl.
 */
public class AMapReflectBridge implements AMapReflectBridgeInterface {
    private AMapReflectBridgeInterface mImpl;
    private static AMapReflectBridgeInterface sInstance;

    public AMapReflectBridge() {
        String impl = String.format("%sImpl", getClass().getName());
        try {
            // Needs a public no-argument constructor. Any failure, including a class of the wrong
            // type, is logged and leaves mImpl null, so every method then falls back.
            mImpl = (AMapReflectBridgeInterface) Class.forName(impl).newInstance();
        } catch (Exception e) {
            L.e("AMapReflectBridge", String.format("not support %s", impl));
        }
    }

    public static AMapReflectBridgeInterface getImpl() {
        // Builds the shared instance on first call, checking again under the class lock so two
        // racing callers do not both construct one.
        if (sInstance == null) {
            synchronized (AMapReflectBridge.class) {
                if (sInstance == null) {
                    sInstance = new AMapReflectBridge();
                }
            }
        }
        return sInstance;
    }

    @Override
    public String getClassName() {
        if (mImpl != null) {
            return mImpl.getClassName();
        }
        return null;
    }

    @Override
    public int getMapCrossOverlayRes_amap_navi_vector3d_arrow_in() {
        if (mImpl != null) {
            return mImpl.getMapCrossOverlayRes_amap_navi_vector3d_arrow_in();
        }
        // Without an implementation, this getter returns 0 and the string getters return null.
        return 0;
    }

    @Override
    public String getPackagePreFix() {
        if (mImpl != null) {
            return mImpl.getPackagePreFix();
        }
        return null;
    }
}
