/*
 * Shrinks the font of a TextView whose text wraps onto more than one line, aiming to fit it on one
 * line of the measured width. After each draw it adds up the widths of the laid-out lines plus the
 * horizontal padding, then scales the pixel text size by the ratio of the measured width to that
 * total. The new size brings a fresh layout and draw, so the check runs again on the next pass.
 */
package com.mideto.map.sdk.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import net.fennora.carman.utils.L;

@SuppressLint("AppCompatCustomView")
public class AutoSizeTextView extends TextView {

    public AutoSizeTextView(Context context) {
        super(context);
    }

    public AutoSizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoSizeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        L.e("terra", "onDraw:  getMeasuredWidth() = " + getMeasuredWidth());
        // A zero width would give a scale of zero and set the text size to zero, so drawing before
        // measurement is skipped.
        if (getMeasuredWidth() == 0) return;
        if (getLayout().getLineCount() > 1) {
            float textWidth = 0;
            int paddingLeft = getPaddingLeft();
            int paddingRight = getPaddingRight();
            for (int i = 0; i < getLayout().getLineCount(); i++) {
                // Padding is counted once for the whole text, so the sum is the width a single line
                // would need. Two 80 px lines with 10 px side padding give 180.
                textWidth += getLayout().getLineWidth(i);
            }
            textWidth += paddingLeft + paddingRight;
            // With a measured width of 150 and a total of 180, the scale is about 0.833, so 24 px
            // text becomes 20 px; the size is only ever reduced, never enlarged.
            float scale = getMeasuredWidth() / textWidth;
            if (scale < 1.0F) {
                setTextSize(TypedValue.COMPLEX_UNIT_PX, getTextSize() * scale);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}
