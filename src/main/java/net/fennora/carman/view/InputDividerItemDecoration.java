/*
 * Draws a translucent gray divider bar under each child the RecyclerView currently holds, inset
 * from the list's padded edges by fixed left and right amounts.
 */
package net.fennora.carman.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class InputDividerItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Pixel values; height is the bar thickness, while left and right shrink the bar from the
     * padded edges.
     */
    private int top, height, left, right;
    private Paint paint;

    public InputDividerItemDecoration(int top, int height, int left, int right) {
        this.top = top;
        this.height = height;
        this.left = left;
        this.right = right;
    }

    /**
     * Bars start at each child's bottom edge and extend height px down; with 16 px side padding,
     * left 20, right 20 and width 400, a bar spans x 36 to 364.
     */
    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int mLeft = parent.getPaddingLeft() + left;
        int mRight = parent.getWidth() - parent.getPaddingRight() - right;

        paint = new Paint();
        paint.setColor(Color.parseColor("#33999999"));

        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int mTop = child.getBottom();
            int mBottom = mTop + height;
            c.drawRect(mLeft, mTop, mRight, mBottom, paint);
        }
    }
}
