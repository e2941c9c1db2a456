/*
 * Clips the image to a rounded rectangle. The path is rebuilt on every draw from the radii array,
 * which the two setters change before calling invalidate.
 */
package net.fennora.custom.home;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An ImageView clipped to rounded corners: all four (setCornerRadius) or one of them
 * (setCornerRounded: 1 top left, 2 top right, 3 bottom right, 4 bottom left).
 */
public class CornerRadiusImageView extends AppCompatImageView {
    /**
     * Eight values: an x and a y radius for each corner, in the order top left, top right, bottom
     * right, bottom left, as Path.addRoundRect expects.
     */
    private final float[] radii = new float[8];
    private final Path clip = new Path();
    private final RectF bounds = new RectF();

    public CornerRadiusImageView(Context context) {
        this(context, null);
    }

    public CornerRadiusImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCornerRadius(int radius) {
        java.util.Arrays.fill(radii, radius);
        invalidate();
    }

    public void setCornerRounded(int radius, int corner) {
        java.util.Arrays.fill(radii, 0);
        // Corner 3 writes indexes 4 and 5, which is the bottom right corner. A corner outside 1 to
        // 4 throws ArrayIndexOutOfBoundsException after all radii have already been set to 0.
        radii[(corner - 1) * 2] = radius;
        radii[(corner - 1) * 2 + 1] = radius;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Rebuilt on every draw so a size change takes effect without extra bookkeeping.
        bounds.set(0, 0, getWidth(), getHeight());
        clip.reset();
        clip.addRoundRect(bounds, radii, Path.Direction.CW);
        // save and restore limit the clip to this view's own image drawing.
        canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restore();
    }
}
