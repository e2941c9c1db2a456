/*
 * Tracks whether the soft keyboard is showing by watching an activity's layout. init registers a
 * listener on the window's decor view that updates a flag on each layout pass, isShown reads that
 * flag, and destroy removes the listener. hideKeyboard is a separate static helper.
 */
package net.fennora.carman.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

/**
 * Watches whether an activity's soft keyboard is shown, and hides it.
 */
public class KeyboardStatus {
    private final Activity activity;
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    private boolean shown;

    public KeyboardStatus(Activity activity) {
        this.activity = activity;
    }

    public void init() {
        final View root = activity.getWindow().getDecorView();
        layoutListener = () -> {
            Rect rect = new Rect();
            root.getWindowVisibleDisplayFrame(rect);
            // The keyboard covers the bottom of the window, so the height below the visible frame
            // counts as a keyboard once it exceeds a quarter of the root's height. With a
            // 2000-pixel root and a visible bottom at 1200, 800 is more than 500, so it counts as
            // shown.
            int hidden = root.getHeight() - rect.bottom;
            shown = hidden > root.getHeight() / 4;
        };
        root.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    public boolean isShown() {
        return shown;
    }

    public void destroy() {
        if (layoutListener != null) {
            activity.getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
            layoutListener = null;
        }
    }

    public static void hideKeyboard(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        View focus = context instanceof Activity ? ((Activity) context).getCurrentFocus() : null;
        if (focus == null && context instanceof Activity) {
            focus = ((Activity) context).getWindow().getDecorView();
        }
        if (focus != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }
}
