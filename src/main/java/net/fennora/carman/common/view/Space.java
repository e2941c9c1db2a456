/*
 * An invisible placeholder view that takes up layout space but never draws.
 */
package net.fennora.carman.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

public class Space extends View {


    public Space(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Space(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // VISIBLE becomes INVISIBLE so the view still takes space; a GONE setting from attributes
        // is kept.
        if (getVisibility() == VISIBLE) {
            setVisibility(INVISIBLE);
        }
    }

    /**
     * Empty, so neither background nor content is drawn.
     */
    @Override
    public void draw(Canvas canvas) {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = resolveMeasuredSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int h = resolveMeasuredSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        setMeasuredDimension(w, h);
    }

    /**
     * Example with a minimum of 0: AT_MOST 200 gives 0, EXACTLY 200 gives 200, and UNSPECIFIED
     * gives 0. The minimum comes from minWidth, minHeight or the background.
     */
    private static int resolveMeasuredSize(int size, int measureSpec) {
        int result = size;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize =  MeasureSpec.getSize(measureSpec);
        switch (specMode) {
            case MeasureSpec.UNSPECIFIED:
                result = size;
                break;
            case MeasureSpec.AT_MOST:
                result = Math.min(size, specSize);
                break;
            case MeasureSpec.EXACTLY:
                result = specSize;
                break;
        }
        return result;
    }
}
