package net.fennora.carman.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;

import net.fennora.custom.home.palace_grid.PalaceGridPager;

/**
 * The car home's card pager: the adapter's card views in a grid of rows x columns (initGrid), each
 * cell an equal share of the pager less its padding; the paging and the swipes are
 * PalaceGridPager's. The adapter adds each card view itself (getView).
 */
public class MirrorHomeViewPager extends PalaceGridPager {

    /** Told when the pager turns to another page. */
    public interface OnPageChangeListener extends net.fennora.custom.home.palace_grid.OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageScrollStateChanged(int state);
    }

    private int rows = 1, columns = 1;

    public MirrorHomeViewPager(Context context) {
        this(context, null);
    }

    public MirrorHomeViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initGrid(int currentItem, int rows, int columns) {
        this.currentItem = currentItem;
        this.rows = Math.max(1, rows);
        this.columns = Math.max(1, columns);
        requestLayout();
    }

    /** Shows the adapter's cards anew (the adapter is read again on every call). */
    public void setAdapter(BaseAdapter adapter) {
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            View view = adapter.getView(i, null, this);
            if (view != null && view.getParent() == null) {
                addView(view);
            }
        }
        requestLayout();
    }

    public void setCurrentItem(int item, boolean smoothScroll) {
        setCurrentItem(item);
    }

    @Override
    protected int cellWidth(int width) {
        return Math.max(0, (width - getPaddingLeft() - getPaddingRight()) / columns);
    }

    @Override
    protected int cellHeight(int height) {
        return Math.max(0, (height - getPaddingTop() - getPaddingBottom()) / rows);
    }

    @Override
    protected int columns() {
        return columns;
    }

    @Override
    protected int rows() {
        return rows;
    }
}
