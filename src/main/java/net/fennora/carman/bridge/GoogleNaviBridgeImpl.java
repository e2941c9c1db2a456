/*
 * Reflectively loaded implementation that reports Google navigation visibility from
 * PalaceGridItemGoogleMap's static flag.
 */
package net.fennora.carman.bridge;

import net.fennora.carman.mirror.PalaceGridItemGoogleMap;

public class GoogleNaviBridgeImpl implements GoogleNaviBridgeInterface {

    @Override
    public boolean isGoogleNaviVisible() {
        return PalaceGridItemGoogleMap.isShowGoogleMaps();
    }
}
