/*
 * Button that centers its text and its left compound drawable as one group. It does this by
 * recomputing the horizontal padding just before each draw.
 */
package net.fennora.motofun.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

public class DrawableCenterButton extends AppCompatButton {

    public DrawableCenterButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // Width of the widest line, taken as the largest right edge over all lines of the current
        // layout; it stays 0 while no layout exists.
        float textWidth = 0;
        Layout textLayout = getLayout();

        if (textLayout != null) {
            int lines = textLayout.getLineCount();
            for (int i = 0; i < lines; i++) {
                if (textWidth < textLayout.getLineRight(i)) {
                    textWidth = textLayout.getLineRight(i);
                }
            }
        }



        // Only the left drawable counts. The drawable padding between icon and text is added only
        // when both text and icon are present.
        Drawable db = getCompoundDrawables()[0];
        int imgWidth = (db != null) ? db.getIntrinsicWidth() : 0;
        int dbPadding = (textWidth > 0 && db != null) ? getCompoundDrawablePadding() : 0;

        float bodyWidth = textWidth + imgWidth + dbPadding;
        // Example: width 200, text 60, icon 24, drawable padding 8 give a body of 92
        // and paddingWidth 54 on each side.
        int paddingWidth = (int) ((getWidth() - bodyWidth) / 2);

        // Top and bottom padding are reset to 0 here, replacing any vertical padding set
        // elsewhere.
        if (paddingWidth != 0) {
            setPadding(paddingWidth, 0, paddingWidth, 0);
        }

        super.onDraw(canvas);
    }

    public DrawableCenterButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawableCenterButton(Context context) {
        super(context);
    }
}
