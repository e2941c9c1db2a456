/*
 * Converts dp to whole pixels with the screen's density, and the other two methods simply pass to
 * dip2px.
 */
package net.fennora.carman.utils;

import android.content.Context;

/**
 * dp to pixels, rounded.
 */
public class DensityUtils {

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before the cast rounds half up for positive sizes: 10 dp at density 2.75
        // gives 27.5, plus 0.5 is 28 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dipTopx(Context context, float dp) {
        return dip2px(context, dp);
    }

    public static int dpToPx(Context context, float dp) {
        return dip2px(context, dp);
    }
}
