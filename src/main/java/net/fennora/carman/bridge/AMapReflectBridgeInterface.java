package net.fennora.carman.bridge;

/**
 * Names and resources of the AMap navigation module; AMapReflectBridge forwards to AMapReflectBridgeImpl.
 */
public interface AMapReflectBridgeInterface {

    String getClassName();

    int getMapCrossOverlayRes_amap_navi_vector3d_arrow_in();

    String getPackagePreFix();
}
