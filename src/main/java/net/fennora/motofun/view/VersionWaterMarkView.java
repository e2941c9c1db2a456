/*
 * Overlay that draws one line of large bold text in the warning text colour, rotated 45 degrees
 * about the view's centre. setWaterMarkText shows the view with that text, or hides it when the
 * text is empty.
 */
package net.fennora.motofun.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.Nullable;

import net.fennora.motofun.R;

public class VersionWaterMarkView extends View {
    private Paint paint;
    private int rotation = 45;
    private String waterMarkText;

    public VersionWaterMarkView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VersionWaterMarkView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Never takes focus, so the overlay does not steal it from the content beneath.
        setFocusable(false);
        setFocusableInTouchMode(false);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(getResources().getColor(R.color.C_Text_Warning));
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                80,
                getResources().getDisplayMetrics()));
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!TextUtils.isEmpty(waterMarkText)) {
            canvas.save();
            // Moves the origin to the centre using integer halves (a width of 1081 px gives 540);
            // with centre alignment the text's baseline sits on that point before rotation.
            canvas.translate(getWidth() / 2, getHeight() / 2);
            canvas.rotate(rotation);
            canvas.drawText(waterMarkText, 0, 0, paint);
            canvas.restore();
        }
    }

    public void setWaterMarkText(@Nullable String text) {
        // Null or empty only hides the view; the previous text is kept.
        if (TextUtils.isEmpty(text)) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
            this.waterMarkText = text;
            invalidate();
        }
    }
}
