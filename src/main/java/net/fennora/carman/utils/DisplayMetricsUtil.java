package net.fennora.carman.utils;

import android.content.Context;
import android.graphics.Point;

/**
 * The phone's screen size in pixels, the long side as height when upright.
 */
public class DisplayMetricsUtil {

    public static Point getPhoneDisplaySize(Context context) {
        return new Point(ScreenUtils.getScreenWidth(context), ScreenUtils.getScreenHeight(context));
    }
}
