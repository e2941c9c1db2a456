package net.fennora.carman.utils;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

/**
 * Clips a view to a rectangle with round corners.
 */
public class OutlineProvider extends ViewOutlineProvider {
    private final float radius;

    public OutlineProvider(float radius) {
        this.radius = radius;
    }

    @Override
    public void getOutline(View view, Outline outline) {
        outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
    }

    /** Clips the view with the corner radius in pixels. */
    public static void clipRoundRect(View view, float radius) {
        if (view == null) {
            return;
        }
        view.setOutlineProvider(new OutlineProvider(radius));
        view.setClipToOutline(true);
    }

    /** Clips the view with the corner radius that the dimension resource gives. */
    public static void clipRoundRect(View view, int radiusDimenRes) {
        if (view == null) {
            return;
        }
        clipRoundRect(view, view.getResources().getDimension(radiusDimenRes));
    }
}
