/*
 * Holds the display size and the status and navigation bar heights in static fields, all zero
 * until init copies them from an activity. The helpers derive the longer and shorter sides from
 * those values.
 */
package net.fennora.carman.common;

import android.app.Activity;
import android.util.DisplayMetrics;

import net.fennora.carman.utils.ScreenUtils;

/**
 * Screen size (width, height) plus status and navigation bar heights.
 */
public abstract class ScreenSize {
    public static int width = 0;
    public static int height = 0;
    public static int statusHeight = 0;
    public static int navigationBarHeight = 0;

    public static int getMaxSide() {
        return Math.max(height, width);
    }

    public static int getMinSide() {
        return Math.min(height, width);
    }

    /**
     * Adds the navigation bar height to the longer side, e.g. 2340 + 132 = 2472.
     */
    public static int getFullHeight() {
        return getMaxSide() + navigationBarHeight;
    }

    public static void init(Activity activity) {
        DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
        height = displayMetrics.heightPixels;
        width = displayMetrics.widthPixels;
        statusHeight = ScreenUtils.getStatusHeight(activity);
        navigationBarHeight = ScreenUtils.getNavigationBarHeight(activity);
    }
}
