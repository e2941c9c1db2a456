// Stand-in for the RangeSeekBar library's single-thumb bar (com.jaygoo:RangeSeekBar, not served):
// a platform SeekBar over the range 0.5 to 2.0 in steps of 0.1 (the twin space's dpi ratio, the
// only range its layouts give it), reporting float values to an OnRangeChangedListener.
package com.jaygoo.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * A platform SeekBar stands in for the library's own drawn bar here, and each progress step
 * reports one value as both the left and the right value.
 */
public class RangeSeekBar extends SeekBar {
    private static final float MIN = 0.5f;
    private static final float STEP = 0.1f;
    private OnRangeChangedListener listener;

    public RangeSeekBar(Context context) {
        this(context, null);
    }

    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMax(15);
        super.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (listener != null) {
                    float value = valueOf(progress);
                    listener.onRangeChanged(RangeSeekBar.this, value, value, fromUser);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (listener != null) {
                    listener.a(RangeSeekBar.this, true);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (listener != null) {
                    listener.c(RangeSeekBar.this, true);
                }
            }
        });
    }

    private static float valueOf(int progress) {
        return Math.round((MIN + progress * STEP) * 10) / 10f;
    }

    public void setOnRangeChangedListener(OnRangeChangedListener listener) {
        this.listener = listener;
    }

    public void setProgress(float value) {
        setProgress(Math.round((value - MIN) / STEP));
    }

    public void setProgressDefaultColor(int color) {
        setProgressBackgroundTintList(ColorStateList.valueOf(color));
    }

    public void setProgressColor(int color) {
        setProgressTintList(ColorStateList.valueOf(color));
    }

    /**
     * The step colour and the tick mark text colour tint the thumb and the tick marks here, not
     * the library's step marks and tick labels.
     */
    public void setStepsColor(int color) {
        setThumbTintList(ColorStateList.valueOf(color));
    }

    public void setTickMarkTextColor(int color) {
        setTickMarkTintList(ColorStateList.valueOf(color));
    }
}
