package net.fennora.carman.utils;

import android.content.Context;
import android.util.TypedValue;

/**
 * dp to pixel conversions with the context's display metrics.
 */
public class DimenUtil {

    public static float dp2Pixel(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /** Rounded like a dimension resource: at least one pixel for a non-zero size. */
    public static int dp2PixelSize(Context context, float dp) {
        float px = dp2Pixel(context, dp);
        int size = (int) (px >= 0 ? px + 0.5f : px - 0.5f);
        if (size != 0) {
            return size;
        }
        return dp == 0 ? 0 : (dp > 0 ? 1 : -1);
    }

    public static int getDimensionPixelSize(Context context, int resId) {
        return context.getResources().getDimensionPixelSize(resId);
    }
}
