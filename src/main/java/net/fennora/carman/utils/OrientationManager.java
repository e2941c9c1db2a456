package net.fennora.carman.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;

/**
 * The orientation and size of the picture mirrored to the car, and of the screens drawn for it.
 * Orientation values: 1 landscape, 2 portrait, 0 unknown.
 */
public class OrientationManager {
    public static final int ORIENTATION_UNKNOWN = 0;
    public static final int ORIENTATION_LAND = 1;
    public static final int ORIENTATION_PORT = 2;

    private static final OrientationManager sInstance = new OrientationManager();

    private volatile int mirrorOrientation = ORIENTATION_UNKNOWN;
    private volatile int mirrorWidth;
    private volatile int mirrorHeight;

    public static OrientationManager get() {
        return sInstance;
    }

    /** Landscape when the picture is wider than high. */
    public static int calculateMirrorOrientation(int width, int height, int displayId) {
        if (width <= 0 || height <= 0) {
            return ORIENTATION_UNKNOWN;
        }
        return width > height ? ORIENTATION_LAND : ORIENTATION_PORT;
    }

    public static String formatMirrorOrientation(int orientation) {
        switch (orientation) {
            case ORIENTATION_LAND:
                return "LANDSCAPE";
            case ORIENTATION_PORT:
                return "PORTRAIT";
            default:
                return "UNKNOWN(" + orientation + ")";
        }
    }

    /** A round car screen: its picture is square. */
    public static boolean isScreenCircle() {
        OrientationManager m = get();
        return m.mirrorWidth > 0 && m.mirrorWidth == m.mirrorHeight;
    }

    /**
     * The grid of home cards on one page, x columns by y rows, for a screen of these long and
     * short sides: one row of 2 to 4 cards on a landscape screen, as wide as it is; two columns of
     * 2 or 3 rows on a portrait one.
     */
    public static Point calculateHomeCardGrid(boolean isLand, int longSide, int shortSide) {
        float ratio = shortSide > 0 ? (float) longSide / shortSide : 1f;
        if (isLand) {
            int columns = ratio >= 2f ? 4 : ratio >= 1.5f ? 3 : 2;
            return new Point(columns, 1);
        }
        return new Point(2, ratio >= 1.6f ? 3 : 2);
    }

    /** The number of home cards on one page. */
    public static int calculateHomeCardSize(boolean isLand, int longSide, int shortSide) {
        Point grid = calculateHomeCardGrid(isLand, longSide, shortSide);
        return grid.x * grid.y;
    }

    /**
     * Landscape for this context: an activity (the phone's screen) by its configuration, any other
     * context (the car's screen) by the mirrored picture.
     */
    public boolean isLand(Context context) {
        if (context instanceof Activity) {
            return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        }
        return isMirrorLand();
    }

    public boolean isPort(Context context) {
        return !isLand(context);
    }

    public boolean isMirrorLand() {
        return mirrorOrientation == ORIENTATION_LAND;
    }

    public int getMirrorOrientation() {
        return mirrorOrientation;
    }

    public void setMirrorOrientation(int orientation, String from) {
        L.d("OrientationManager", "setMirrorOrientation: " + formatMirrorOrientation(orientation) + " from " + from);
        this.mirrorOrientation = orientation;
    }

    public void setMirrorSize(int width, int height) {
        this.mirrorWidth = width;
        this.mirrorHeight = height;
    }

    public int getMirrorWidth() {
        return mirrorWidth;
    }

    public int getMirrorHeight() {
        return mirrorHeight;
    }

    /** Width over height of the mirrored picture, 1 before its size is known. */
    public float getMirrorRatio() {
        return mirrorHeight > 0 ? (float) mirrorWidth / mirrorHeight : 1f;
    }
}
