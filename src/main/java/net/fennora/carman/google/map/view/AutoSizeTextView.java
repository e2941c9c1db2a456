package net.fennora.carman.google.map.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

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

    /**
     * When the text wraps, shrinks it by measured width over total line width, with padding
     * counted once; a ratio of 1 or more leaves it as it is. Two 100px lines, 10px padding each
     * side, 200px width: 200/220 ≈ 0.91.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Skip while the width is zero, which would give a scale of zero.
        if (getMeasuredWidth() == 0) return;
        if (getLayout().getLineCount() > 1) {
            int paddingLeft = this.getPaddingLeft();
            int paddingRight = this.getPaddingRight();
            float textViewWidth = 0.0F;
            for (int i = 0; i < getLayout().getLineCount(); i++) {
                textViewWidth += this.getLayout().getLineWidth(i);
            }
            textViewWidth += paddingLeft + paddingRight;
            float scale = (float) this.getMeasuredWidth() / textViewWidth;
            if (scale < 1.0F) {
                this.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getTextSize() * scale);
            }
        }
    }
}
