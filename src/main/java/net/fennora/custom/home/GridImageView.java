/*
 * Lays its children out as a three-column grid of equal squares for a list of drawables. setImages
 * replaces all children with rounded, stretched ImageViews. onMeasure sizes every child to one
 * cell and sets its own height to three rows. onLayout then places child i at row i / 3, column i
 * % 3. Both passes compute the cell size the same way: the width minus two gaps and two paddings,
 * divided by three.
 */
package net.fennora.custom.home;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.widget.CornerUtils;

import java.util.List;

public class GridImageView extends ViewGroup {

    /**
     * Pixel gap between neighbouring cells; gridPadding is the inset before the first row and
     * column.
     */
    private final int gridGap = 7;
    private final int gridPadding = 12;

    public GridImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GridImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public GridImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int childCount = getChildCount();
        // Must stay equal to the cell size computed in onMeasure. For a width of 300: (300 - 14 -
        // 24) / 3 = 87, and integer division drops the remainder.
        int size = (getWidth() - gridGap * 2 - gridPadding * 2) / 3;
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            int row = i / 3;
            int column = i % 3;
            int left;
            int top;
            if (column == 0) {
                // left
                left = column * size + column * gridGap;
                left += (column + 1) * gridPadding;
            } else if (column == 1) {
                // center
                left = column * size + column * gridGap;
                left += gridPadding;
            } else {
                // right
                left = column * size + column * gridGap;
                // Every column ends up offset by one gridPadding: with size 87, column 2 gets left
                // = 174 + 14 + 12 = 200.
                left += (column - 1) * gridPadding;
            }
            if (row == 0) {
                // top
                top = row * size + row * gridGap;
                top += (row + 1) * gridPadding;
            } else if (row == 1) {
                // center
                top = row * size + row * gridGap;
                top += gridPadding;
            } else {
                // bottom
                top = row * size + row * gridGap;
                top += (row - 1) * gridPadding;
            }
            child.layout(left, top, left + size, top + size);
            Log.d("GridImageView", "i=" + i + ",left=" + left +
                    ",top=" + top + ",width=" + size + ",height=" + size);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int max = (width - gridGap * 2 - gridPadding * 2) / 3;
        int childCount = getChildCount();
        // The same EXACTLY spec is passed for both width and height, so every child is measured as
        // a square.
        int childWidthSpec = MeasureSpec.makeMeasureSpec(max, MeasureSpec.EXACTLY);
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            measureChild(child, childWidthSpec, childWidthSpec);
        }
        // The height covers three rows whatever the child count, so a width of 300 gives 87 * 3 +
        // 14 + 24 = 299.
        int width2 = max * 3 + gridGap * 2 + gridPadding * 2;
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), width2);
    }

    public void setImages(List<Drawable> images) {
        // Clearing first means each call replaces the grid instead of appending to it.
        this.removeAllViews();
        for (Drawable image : images) {
            ImageView imageView = new ImageView(getContext());
            imageView.setImageDrawable(image);
            // FIT_XY stretches each drawable to fill its square cell, ignoring aspect ratio.
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            CornerUtils.setRadius(imageView, getResources().getDimension(R.dimen.r_4));
            this.addView(imageView);
        }
    }
}
