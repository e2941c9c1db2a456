/*
 * Justifies wrapped text: each line except the last is drawn one character at a time, with the
 * spare width shared evenly between character gaps. The last line is drawn left-aligned. Text that
 * is not a plain String falls back to normal TextView drawing. Because super.onDraw is skipped for
 * String text, setTextColor also copies the color onto the paint used by these manual draws.
 */
package net.fennora.carman.system.view;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.Nullable;

public class AlignTextView extends TextView {
    private boolean alignOnlyOneLine = false;

    private void drawScaledText(android.graphics.Canvas canvas, java.lang.String line, float y, float lineWidth) {
        // A line ending in '\n' closes a paragraph and is drawn unspaced. A one-character line has
        // no gaps, so the len == 0 check also avoids dividing by zero.
        if (line.length() < 1) return;
        float x = getPaddingLeft();
        boolean endWithLastLine = line.charAt(line.length() - 1) == '\n';
        final int len = line.length() - 1;
        if (endWithLastLine || len == 0) { //最后一行字
            canvas.drawText(line, x, y, getPaint());
        } else {
            // Width 200, no padding, five characters measuring 160: d = 40 / 4 = 10 px added after
            // each character.
            float d = (getMeasuredWidth() - lineWidth - getPaddingLeft() - getPaddingRight()) / len;
            for (int i = 0; i < line.length(); i++) {
                String c = String.valueOf(line.charAt(i));
                float cw = Layout.getDesiredWidth(c, getPaint());
                canvas.drawText(c, x, y, getPaint());
                x += cw + d;
            }
        }
    }

    public AlignTextView(Context context) {
        this(context, null);
    }

    @Override protected void onDraw(final Canvas canvas) {
        CharSequence content = getText();
        if (!(content instanceof String)) {
            super.onDraw(canvas);
            return;
        }
        String text = (String) content;
        Layout layout = getLayout();
        for (int i = 0; i < layout.getLineCount(); i++) {
            int lineStart = layout.getLineStart(i);
            int lineEnd = layout.getLineEnd(i);
            // Layout baselines are relative to the text area, so top padding is added to reach
            // canvas coordinates.
            int baseLine = layout.getLineBaseline(i) + getPaddingTop();
            // When alignOnlyOneLine is set and the text fits on one line, that line is justified
            // too.
            if (alignOnlyOneLine && layout.getLineCount() == 1) {
                drawScaledText(canvas, text.substring(lineStart, lineEnd), baseLine, Layout.getDesiredWidth(text, lineStart, lineEnd, getPaint()));
            } else {
                if (i == layout.getLineCount() - 1) {
                    // Draws from lineStart to the end of the text and stops, leaving the final
                    // line unjustified.
                    canvas.drawText(text.substring(lineStart), getPaddingLeft(), baseLine, getPaint());
                    return;
                } else {
                    drawScaledText(canvas, text.substring(lineStart, lineEnd), baseLine, Layout.getDesiredWidth(text, lineStart, lineEnd, getPaint()));
                }
            }
        }
    }

    public AlignTextView(final Context context, @Nullable final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AlignTextView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Pushes the inflated color onto the paint through the override below.
        setTextColor(getCurrentTextColor());
    }

    @Override public void setTextColor(final int color) {
        super.setTextColor(color);
        getPaint().setColor(color);
    }
}
