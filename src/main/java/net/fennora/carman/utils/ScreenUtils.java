/*
 * Gives pixel sizes of the screen, its system bars and the top display cutout, converts dp to
 * pixels, and checks whether an activity's window is full screen. Screen width and height come
 * from the display's real metrics, and fall back to resource metrics when there is no window
 * manager. Bar heights are read from the platform's dimen resources and are 0 when a resource is
 * missing. isFullScreen first looks at the window flag, then compares the visible frame with the
 * real screen height.
 */
package net.fennora.carman.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.DisplayCutout;
import android.view.WindowInsets;
import android.view.WindowManager;

/**
 * Sizes of the phone's screen and its bars.
 */
public class ScreenUtils {

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds positive results to the nearest pixel: 10 dp at
        // density 2.75 gives 27.5 + 0.5 = 28.0, so 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    private static DisplayMetrics getRealMetrics(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            // Real metrics include the areas under the status and navigation bars, so the size can
            // exceed the app's usable area.
            wm.getDefaultDisplay().getRealMetrics(metrics);
        } else {
            metrics.setTo(context.getResources().getDisplayMetrics());
        }
        return metrics;
    }

    public static int getScreenWidth(Context context) {
        return getRealMetrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return getRealMetrics(context).heightPixels;
    }

    private static int getSystemDimen(Context context, String name) {
        Resources res = context.getResources();
        int id = res.getIdentifier(name, "dimen", "android");
        // getIdentifier returns 0 when the platform has no such dimen, so a missing bar height
        // reads as 0 rather than throwing.
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    public static int getStatusHeight(Context context) {
        return getSystemDimen(context, "status_bar_height");
    }

    public static int getNavigationBarHeight(Context context) {
        return getSystemDimen(context, "navigation_bar_height");
    }

    /** The height of the display cutout at the top of the activity's window, 0 without one. */
    public static int getCutoutHeight(Activity activity) {
        // DisplayCutout exists only from Android P, so older systems report no cutout.
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return 0;
        }
        // Root insets are null while the decor view is not attached to a window, which yields 0.
        WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
        DisplayCutout cutout = insets == null ? null : insets.getDisplayCutout();
        return cutout == null ? 0 : cutout.getSafeInsetTop();
    }

    /** True when the activity's window hides the status bar. */
    public static boolean isFullScreen(Activity activity) {
        if (activity == null) {
            return false;
        }
        if ((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0) {
            return true;
        }
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        // Without the flag, the window counts as full screen only when its visible frame starts at
        // the top and is at least as tall as the real screen, so no status bar takes space; a
        // status bar height of 0 from resources makes the result false.
        return frame.height() > 0 && frame.top == 0 && getStatusHeight(activity) > 0
                && frame.height() >= getScreenHeight(activity);
    }
}
