/*
 * Offers one static shortcut that constructs a VirtualDisplayConfig.Builder from a display name,
 * width, height and density.
 */
package net.fennora.carman.common.base;

import android.hardware.display.VirtualDisplayConfig;

public abstract class Analytics {
    public static VirtualDisplayConfig.Builder createConfigBuilder(String name, int width, int height, int dpi) {
        return new VirtualDisplayConfig.Builder(name, width, height, dpi);
    }
}
