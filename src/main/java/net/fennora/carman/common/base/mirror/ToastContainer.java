/*
 * Holds at most one toast at a time. show swaps out the current toast, places the new one at the
 * bottom centre and posts hideCurrent to remove it after the given duration. dismiss removes it at
 * once.
 */
package net.fennora.carman.common.base.mirror;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * The layer of a screen that shows MirrorToasts, one at a time, near the bottom; a new toast
 * replaces the one shown.
 */
public class ToastContainer extends FrameLayout {

    private MirrorToast current;
    /**
     * The null check means a second run, or dismiss with no toast shown, does nothing.
     */
    private final Runnable hideCurrent = () -> {
        if (current != null) {
            removeView(current);
            current = null;
        }
    };

    public ToastContainer(@NonNull Context context) {
        this(context, null);
    }

    public ToastContainer(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    void show(MirrorToast toast, int duration) {
        // Drops the earlier toast's pending hide, which would otherwise remove the new toast
        // early.
        removeCallbacks(hideCurrent);
        if (current != null) {
            removeView(current);
        }
        current = toast;
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        // A tenth of the screen height, for example 192 px on a screen 1920 px tall.
        params.bottomMargin = getResources().getDisplayMetrics().heightPixels / 10;
        addView(toast, params);
        // Raises this layer above its siblings in the parent, so the toast is not covered.
        bringToFront();
        postDelayed(hideCurrent, duration);
    }

    public void dismiss() {
        removeCallbacks(hideCurrent);
        hideCurrent.run();
    }
}
