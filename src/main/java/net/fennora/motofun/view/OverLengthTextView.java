/*
 * Measures as a plain TextView while logging whether its auto-split conditions hold: both measure
 * specs EXACTLY, a non-zero current size, and the flag set by setAutoSplitEnabled. Measurement
 * itself is always left to TextView.
 */
package net.fennora.motofun.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import net.fennora.carman.utils.L;

public class OverLengthTextView extends TextView {
    private static final String TAG = "OverLengthTextView";

    /**
     * Starts true, so the conditions can pass until setAutoSplitEnabled(false) is called.
     */
    private boolean mEnabled = true;

    public OverLengthTextView(Context context) {
        super(context);
    }

    public OverLengthTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OverLengthTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setAutoSplitEnabled(boolean enabled) {
        this.mEnabled = enabled;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        L.d(TAG, (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY) + "");
        L.d(TAG, (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) + "");
        L.d(TAG, (getWidth() > 0) + "");
        L.d(TAG, (getHeight() > 0) + "");
        L.d(TAG, mEnabled + "");
        // getWidth() and getHeight() stay 0 until the view's first layout, so the first measure
        // pass always takes the else branch.
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY && MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY && getWidth() > 0 && getHeight() > 0 && mEnabled) {
            L.d(TAG, "换行");
        } else {
            L.d(TAG, "不换行");
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
