package net.fennora.carman.utils;

import android.content.Context;
import android.graphics.Rect;

/**
 * The size of one app tile of the app grids on the car's screen.
 */
public class PalaceGridSizeUtil {
    private static final int TILE_WIDTH_DP = 88;
    private static final int TILE_HEIGHT_DP = 100;

    public static Rect getPalaceGridSize(Context context) {
        return new Rect(0, 0, DimenUtil.dp2PixelSize(context, TILE_WIDTH_DP), DimenUtil.dp2PixelSize(context, TILE_HEIGHT_DP));
    }
}
