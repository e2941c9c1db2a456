package net.fennora.custom.home.palace_grid;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A grid item's title with an outline around its letters (the border colour), so that it stays
 * readable over any wallpaper. Without a border colour it draws as a plain TextView.
 */
public class ShadeTittleTextView extends AppCompatTextView {
    private int borderColor;

    public ShadeTittleTextView(Context context) {
        this(context, null);
    }

    public ShadeTittleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBorderColor(int color) {
        borderColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (borderColor != 0) {
            int textColor = getCurrentTextColor();
            Paint paint = getPaint();
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(getTextSize() / 8);
            setTextColor(borderColor);
            super.onDraw(canvas);
            paint.setStyle(Paint.Style.FILL);
            setTextColor(textColor);
        }
        super.onDraw(canvas);
    }
}
