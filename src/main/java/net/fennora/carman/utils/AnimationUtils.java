package net.fennora.carman.utils;

import android.view.View;

/**
 * Fading views in and out.
 */
public class AnimationUtils {

    public enum AnimationState {
        STATE_SHOW, STATE_HIDDEN
    }

    /** Fades the view in (showing it first) or out (hiding it at the end) over duration ms. */
    public static void showAndHiddenAnimation(View view, AnimationState state, long duration) {
        if (view == null) {
            return;
        }
        view.animate().cancel();
        if (state == AnimationState.STATE_SHOW) {
            view.setAlpha(0f);
            view.setVisibility(View.VISIBLE);
            view.animate().alpha(1f).setDuration(duration).start();
        } else {
            view.animate().alpha(0f).setDuration(duration).withEndAction(() -> view.setVisibility(View.GONE)).start();
        }
    }
}
