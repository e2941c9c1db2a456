/*
 * Scroller whose scrolls finish at once. Both startScroll overloads pass a duration of 0, so any
 * requested or default duration is ignored, and the next computeScrollOffset call lands on the
 * final position.
 */
package net.fennora.motofun.utils;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * @描述: 去掉滚动动画的Scroller
 */
public class NoDurationScroller extends Scroller {

    /**
     * Set to 0 by every constructor; startScroll passes a literal 0 instead of reading this field.
     */
    private final int mDuration;

    public NoDurationScroller(Context context) {
        super(context);
        mDuration = 0;
    }

    public NoDurationScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
        mDuration = 0;
    }

    public NoDurationScroller(Context context, Interpolator interpolator,
                              boolean flywheel) {
        super(context, interpolator, flywheel);
        mDuration = 0;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        super.startScroll(startX, startY, dx, dy, 0);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, 0);
    }
}
