package net.fennora.carman.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * Draws the activity under a transparent status bar, and moves views out from under it.
 */
public class TranslucentStatusUtil {
    private static final int TAG_MARGIN = 0x7e000001;
    private static final int TAG_PADDING = 0x7e000002;

    /** Lays the activity out under a transparent status bar. */
    public static void setTransparent(Activity activity) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        View decor = window.getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    /** Dark status-bar text and icons for a light page, light ones otherwise. */
    public static void setTextDark(Context context, boolean dark) {
        if (!(context instanceof Activity)) {
            return;
        }
        View decor = ((Activity) context).getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        flags = dark ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        decor.setSystemUiVisibility(flags);
    }

    /**
     * Sets the view's top margin to the status bar's height plus extra. The margin it had is kept,
     * so calling again does not add the height twice and cancelApplyStatusBarMargin restores it.
     */
    public static void applyStatusBarMargin(View view, int extra) {
        if (view == null || !(view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
            return;
        }
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        Object original = view.getTag(TAG_MARGIN);
        if (original == null) {
            original = lp.topMargin;
            view.setTag(TAG_MARGIN, original);
        }
        lp.topMargin = (Integer) original + ScreenUtils.getStatusHeight(view.getContext()) + extra;
        view.setLayoutParams(lp);
    }

    public static void cancelApplyStatusBarMargin(View view) {
        if (view == null || !(view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
            return;
        }
        Object original = view.getTag(TAG_MARGIN);
        if (original != null) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            lp.topMargin = (Integer) original;
            view.setTag(TAG_MARGIN, null);
            view.setLayoutParams(lp);
        }
    }

    /** Adds the status bar's height to the view's top padding, once. */
    public static void applyStatusBarPadding(View view) {
        if (view == null || view.getTag(TAG_PADDING) != null) {
            return;
        }
        view.setTag(TAG_PADDING, view.getPaddingTop());
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + ScreenUtils.getStatusHeight(view.getContext()),
                view.getPaddingRight(), view.getPaddingBottom());
    }
}
