/*
 * Lays out children in a grid of equal cells whose column and row counts come from XML attributes.
 * onMeasure splits the measured size, minus padding and spacing, into cellWidth and cellHeight,
 * and forces each visible child to exactly that size. onLayout reads those fields and places
 * visible children row by row, left to right, so it depends on the preceding onMeasure pass.
 */
package net.fennora.carman.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import net.fennora.carman.common.R;

public class AverageLayout extends ViewGroup {

    private int rowCount;

    private int colCount;

    private float rowSpacing;

    private float colSpacing;

    private int cellWidth;

    private int cellHeight;

    public AverageLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Counts default to 1 and spacings to 0. Counts of zero or less throw at inflation, while
     * negative spacings are clamped to 0.
     */
    public AverageLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.AverageLayout);
        try {
            rowCount = ta.getInt(R.styleable.AverageLayout_row, 1);
            colCount = ta.getInt(R.styleable.AverageLayout_col, 1);
            rowSpacing = ta.getDimensionPixelSize(R.styleable.AverageLayout_rowSpace, 0);
            colSpacing = ta.getDimensionPixelSize(R.styleable.AverageLayout_colSpace, 0);
        } finally {
            ta.recycle();
        }
        if (rowCount <= 0) {
            throw new RuntimeException("row must > 0");
        }
        if (colCount <= 0) {
            throw new RuntimeException("col must > 0");
        }
        if (rowSpacing <= 0) {
            rowSpacing = 0;
        }
        if (colSpacing <= 0) {
            colSpacing = 0;
        }
    }

    @Override
    public boolean shouldDelayChildPressedState() {
        return false;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int layoutHeight = getPaddingTop();
        int currentLayoutCol = 0;
        int currentLayoutRow = 1;
        int count = getChildCount();
        int rowWidth = getPaddingLeft();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child == null || child.getVisibility() == GONE) {
                continue;
            }
            // currentLayoutCol counts children placed so far, so the row is full once it reaches
            // currentLayoutRow * colCount; with colCount 3 the fourth visible child opens a new
            // row. rowCount sets no limit here, so extra children keep opening rows.
            if (currentLayoutCol <= currentLayoutRow * colCount - 1) {
                child.layout(rowWidth, layoutHeight, rowWidth + cellWidth, cellHeight + layoutHeight);
                currentLayoutCol++;
                // The float spacing is added through a compound assignment, so the sum is
                // truncated to int.
                rowWidth += cellWidth + colSpacing;
            } else {
                // row is full: move to the next row and lay out the same child again
                currentLayoutRow++;
                i--;
                layoutHeight += cellHeight + rowSpacing;
                rowWidth = getPaddingLeft();
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int selfWidth = MeasureSpec.getSize(widthMeasureSpec);
        int selfHeight = MeasureSpec.getSize(heightMeasureSpec);
        // Example: width 1001, no padding, colCount 3 and colSpacing 20 give freeSpaceW 961 and
        // cellWidth 320. The 1 pixel left by integer division stays unused at the right edge.
        int freeSpaceW = selfWidth - getPaddingLeft() - getPaddingRight() - (int) ((colCount - 1) * colSpacing);
        cellWidth = freeSpaceW / colCount;
        int freeSpaceH = selfHeight - getPaddingTop() - getPaddingBottom() - (int) ((rowCount - 1) * rowSpacing);
        cellHeight = freeSpaceH / rowCount;
        int cellSpecW = MeasureSpec.makeMeasureSpec(cellWidth, MeasureSpec.EXACTLY);
        int cellSpecH = MeasureSpec.makeMeasureSpec(cellHeight, MeasureSpec.EXACTLY);
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childView = getChildAt(i);
            if (childView == null || childView.getVisibility() == GONE) {
                continue;
            }
            childView.measure(cellSpecW, cellSpecH);
        }
        // The view reports the spec sizes whatever the mode and does not grow with its children.
        setMeasuredDimension(selfWidth, selfHeight);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }
}
