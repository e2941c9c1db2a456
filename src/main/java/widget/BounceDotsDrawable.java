package widget;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.ArrayList;

/**
 * Draws three dots in a row. Each dot is scaled by its own endless animator from full size to 0.3
 * and back, and delays of 120, 240 and 360 ms make the pulse travel across the row.
 */
public class BounceDotsDrawable extends BaseAnimatedDrawable {
    /**
     * Written by the animator listeners and read by drawContent; starting at 1.0 draws full-size
     * dots before any update arrives.
     */
    private float[] dotScales = {1.0f, 1.0f, 1.0f};

    @Override // widget.BaseAnimatedDrawable
    public void drawContent(Canvas canvas, Paint paint) {
        // Dot radius: six radii plus two 6px gaps fit the smaller side; for 72x72 bounds,
        // (72-12)/6 = 10.
        float min = (Math.min(getBoundsWidth(), getBoundsHeight()) - 12.0f) / 6.0f;
        float boundsWidth = getBoundsWidth() / 2;
        // x of the first dot: centre minus one dot diameter and one gap
        float boundsHeight = boundsWidth - ((min * 2.0f) + 6.0f);
        float boundsHeight2 = getBoundsHeight() / 2;
        for (int i = 0; i < 3; i++) {
            canvas.save();
            // Dot i sits i diameters and i gaps right of the first; for width 72 and radius 10 the
            // first x is 36-26 = 10, giving 10, 36 and 62.
            canvas.translate(boundsHeight + (2.0f * min * i) + (i * 6), boundsHeight2);
            canvas.scale(this.dotScales[i], this.dotScales[i]);
            canvas.drawCircle(0.0f, 0.0f, min, paint);
            canvas.restore();
        }
    }

    @Override // widget.BaseAnimatedDrawable
    public ArrayList createAnimators() {
        ArrayList arrayList = new ArrayList();
        int[] iArr = {120, 240, 360};
        for (int i = 0; i < 3; i++) {
            ValueAnimator ofFloat = ValueAnimator.ofFloat(1.0f, 0.3f, 1.0f);
            ofFloat.setDuration(750L);
            // -1 is ValueAnimator.INFINITE, so each dot repeats until stop.
            ofFloat.setRepeatCount(-1);
            ofFloat.setStartDelay(iArr[i]);
            // Captured per iteration so each listener updates the scale of its own dot.
            final int index = i;
            putUpdateListener(ofFloat, new ValueAnimator.AnimatorUpdateListener() {
                @Override // android.animation.ValueAnimator.AnimatorUpdateListener
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    BounceDotsDrawable.this.dotScales[index] = ((Float) valueAnimator.getAnimatedValue()).floatValue();
                    BounceDotsDrawable.this.refreshDrawable();
                }
            });
            arrayList.add(ofFloat);
        }
        return arrayList;
    }
}
