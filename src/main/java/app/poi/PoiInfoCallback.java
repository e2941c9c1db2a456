/*
 * Callback that receives a StoragePoiInfo through its single method.
 */
package app.poi;

import net.fennora.carman.google.map.enter.StoragePoiInfo;

public interface PoiInfoCallback {
    void onPoiInfo(StoragePoiInfo storagePoiInfo);
}
