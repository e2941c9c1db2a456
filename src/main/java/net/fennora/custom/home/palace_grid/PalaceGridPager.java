/*
 * Lays adapter views out in equal cells on pages that sit side by side horizontally, and scrolls
 * between them one whole page at a time. Every adapter change reaches populate(), which rebuilds
 * the children and calls onCreate or onDestroy on GridItemLifecycle tags for views that arrive or
 * leave. onLayout places the children, pulls currentItem back inside the page count and reports
 * the page count and current page to the layout listener. Touch handling drags the scroll and
 * snaps to a page on release. setAdapter must be called before any populate.
 */
package net.fennora.custom.home.palace_grid;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

import net.fennora.custom.home.R;

/**
 * The palace grid's pager: the adapter's items laid out as a grid of equal cells, page after page
 * to the right; a horizontal swipe longer than the minimum page offset (a fraction of the width)
 * turns the page. Child i is item i; a moved item keeps its view. An item (the view's tag_palace_grid tag) is created when its
 * view comes in and destroyed when its view goes.
 */
public class PalaceGridPager extends ViewGroup {

    /** The items; every change is told through notifyDataSetChanged. */
    public abstract static class Adapter extends BaseAdapter {
        /**
         * Each of these notices turns into a full populate(). The position and count arguments are
         * ignored.
         */
        public void notifyItemInserted(int position) {
            notifyDataSetChanged();
        }

        public void notifyItemRangeInserted(int position, int count) {
            notifyDataSetChanged();
        }

        public void notifyItemRemoved(int position) {
            notifyDataSetChanged();
        }

        public void notifyItemMoved(int fromPosition, int toPosition) {
            notifyDataSetChanged();
        }
    }

    private Adapter adapter;
    private int itemWidth, itemHeight, horizontalSpacing, verticalSpacing;
    private float minPageOffset = 0.5f;
    protected int currentItem;
    /**
     * Start at -1 so the first layout always reports, because the page count is never below 1.
     */
    private int notifiedPageCount = -1, notifiedItem = -1;
    private OnPageChangeListener pageChangeListener;
    private PositionChangeListener layoutChangedListener;
    /**
     * How far a finger must move from its down point before the pager takes the gesture from its
     * children.
     */
    private final int touchSlop;
    private float downX, lastX;
    private boolean dragging;

    /**
     * Registered with the adapter by setAdapter, so every notify rebuilds the children.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            populate();
        }
    };

    public PalaceGridPager(Context context) {
        this(context, null);
    }

    public PalaceGridPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setAdapter(Adapter adapter) {
        // Unregistering the old adapter stops its changes from repopulating this pager.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        // The adapter must not be null; a null adapter throws here.
        adapter.registerDataSetObserver(observer);
        populate();
    }

    private void populate() {
        List<View> old = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            old.add(getChildAt(i));
        }
        List<View> views = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // a moved item keeps its view: the old view that shows this item is handed back
            View convertView = i < old.size() ? old.get(i) : null;
            // If several old views match, the last one wins. If none matches, the old view at the
            // same index is offered, and the adapter may reuse it for a different item.
            for (View candidate : old) {
                Object item = candidate.getTag(R.id.tag_palace_grid);
                if (item instanceof PalaceGridItem && ((PalaceGridItem<?>) item).palaceGrid.equals(adapter.getItem(i))) {
                    convertView = candidate;
                }
            }
            View view = adapter.getView(i, convertView, this);
            // A null view skips that item, so the children's indexes no longer match adapter
            // positions after it.
            if (view != null) {
                views.add(view);
            }
        }
        // Removes the children without a layout request per view; a single requestLayout follows
        // at the end.
        removeAllViewsInLayout();
        for (View view : old) {
            // Only views missing from the new list are destroyed. A kept view gets neither
            // onDestroy nor onCreate.
            if (!views.contains(view) && view.getTag(R.id.tag_palace_grid) instanceof GridItemLifecycle) {
                ((GridItemLifecycle) view.getTag(R.id.tag_palace_grid)).onDestroy();
            }
        }
        for (View view : views) {
            addViewInLayout(view, -1, generateDefaultLayoutParams(), true);
            // onCreate runs only for views that were not children before, after they have been
            // added.
            if (!old.contains(view) && view.getTag(R.id.tag_palace_grid) instanceof GridItemLifecycle) {
                ((GridItemLifecycle) view.getTag(R.id.tag_palace_grid)).onCreate();
            }
        }
        requestLayout();
        invalidate();
    }

    public void setItemSize(int width, int height, int horizontalSpacing, int verticalSpacing) {
        this.itemWidth = width;
        this.itemHeight = height;
        this.horizontalSpacing = horizontalSpacing;
        this.verticalSpacing = verticalSpacing;
        requestLayout();
    }

    public void setHorizontalMinPageOffset(float minPageOffset) {
        this.minPageOffset = minPageOffset;
    }

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        pageChangeListener = listener;
    }

    public void setOnLayoutChangedListener(PositionChangeListener listener) {
        layoutChangedListener = listener;
    }

    /** A cell's width in a pager of the given width. */
    protected int cellWidth(int width) {
        // With no item width set, the default is a quarter of the width: 1080 gives a 270-pixel
        // cell.
        return itemWidth > 0 ? itemWidth : width / 4;
    }

    /** A cell's height in a pager of the given height. */
    protected int cellHeight(int height) {
        // With no item height set, the default is half the height, which makes two rows.
        return itemHeight > 0 ? itemHeight : height / 2;
    }

    protected int columns() {
        // One spacing is added to the room because n cells have only n-1 gaps between them. For
        // example, width 1080, no padding, cell 250 and spacing 20 give 1100 / 270 = 4 columns.
        int room = getWidth() - getPaddingLeft() - getPaddingRight() + horizontalSpacing;
        // The two max(1, ...) calls prevent division by zero and a zero column count while the
        // width is still 0.
        return Math.max(1, room / Math.max(1, cellWidth(getWidth()) + horizontalSpacing));
    }

    protected int rows() {
        int room = getHeight() - getPaddingTop() - getPaddingBottom() + verticalSpacing;
        return Math.max(1, room / Math.max(1, cellHeight(getHeight()) + verticalSpacing));
    }

    public int getPageCount() {
        int perPage = columns() * rows();
        // Ceiling division: 9 children at 8 per page give (9 + 7) / 8 = 2 pages, and no children
        // still give 1 page.
        return Math.max(1, (getChildCount() + perPage - 1) / perPage);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int item) {
        // The argument is a page. It is clamped to between 0 and pageCount - 1. The scroll always
        // happens, so a dragged position snaps back, but the listener hears only about a real
        // change.
        int page = Math.max(0, Math.min(item, getPageCount() - 1));
        scrollTo(page * getWidth(), 0);
        if (page != currentItem) {
            currentItem = page;
            if (pageChangeListener != null) {
                pageChangeListener.onPageSelected(page);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The pager takes the size its parent offers, and every child is measured to exactly one
        // cell, whatever size the child asks for.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
        int width = cellWidth(getMeasuredWidth());
        int height = cellHeight(getMeasuredHeight());
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int columns = columns(), perPage = columns * rows();
        for (int i = 0; i < getChildCount(); i++) {
            // For example, with 8 per page and 4 columns, child 10 gives page 1 and cell 2, so row
            // 0 and column 2, shifted right by one full pager width.
            int page = i / perPage, cell = i % perPage;
            int left = page * getWidth() + getPaddingLeft() + (cell % columns) * (cellWidth(getWidth()) + horizontalSpacing);
            int top = getPaddingTop() + (cell / columns) * (cellHeight(getHeight()) + verticalSpacing);
            View child = getChildAt(i);
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
        // After removals the current page may no longer exist. Moving to the last page also fires
        // onPageSelected.
        if (currentItem >= getPageCount()) {
            setCurrentItem(getPageCount() - 1);
        }
        // The scroll is reapplied because the width may have changed, which keeps the current page
        // aligned.
        scrollTo(currentItem * getWidth(), 0);
        // The listener is called only when the page count or current page differs from the last
        // report.
        if (layoutChangedListener != null && (notifiedPageCount != getPageCount() || notifiedItem != currentItem)) {
            notifiedPageCount = getPageCount();
            notifiedItem = currentItem;
            layoutChangedListener.onPositionChanged(notifiedPageCount, notifiedItem);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // A down event is only recorded, never intercepted, so taps still reach the children. The
        // pager takes the gesture once horizontal movement passes touchSlop.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = lastX = ev.getX();
            dragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - downX) > touchSlop) {
            dragging = true;
            // Resetting lastX makes onTouchEvent's first scroll step start from the point of
            // interception instead of jumping by the slop.
            lastX = ev.getX();
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                return true;
            case MotionEvent.ACTION_MOVE:
                int maxScroll = (getPageCount() - 1) * getWidth();
                // Scrolls by the finger's movement since the last event, clamped between the first
                // and the last page.
                scrollTo(Math.max(0, Math.min(maxScroll, getScrollX() + (int) (lastX - ev.getX()))), 0);
                lastX = ev.getX();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                // The offset is measured as a fraction of the width from the current page. For
                // example, width 1000, current page 1 and scrollX 1600 give 0.6, which is above
                // 0.5, so the pager moves to page 2. A zero width gives 0.
                float offset = getWidth() == 0 ? 0 : (getScrollX() - currentItem * getWidth()) / (float) getWidth();
                // One release moves at most one page, however far the finger dragged.
                int page = offset > minPageOffset ? currentItem + 1 : offset < -minPageOffset ? currentItem - 1 : currentItem;
                setCurrentItem(page);
                scrollTo(currentItem * getWidth(), 0);
                return true;
            default:
                return true;
        }
    }
}
