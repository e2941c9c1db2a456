package net.fennora.carman.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * The car home's card pager: the adapter's card views in a grid of rows x columns (initGrid), page
 * after page to the right; a horizontal swipe longer than the minimum page offset (a fraction of
 * the width) turns the page. The adapter adds each card view itself (getView).
 */
public class MirrorHomeViewPager extends ViewGroup {

    /** Told when the pager turns to another page. */
    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }

    /** Told the page count and the current page after a layout that changed either. */
    public interface OnLayoutChangedListener {
        void onLayoutChanged(int pageCount, int currentItem);
    }

    private BaseAdapter adapter;
    private int rows = 1, columns = 1;
    private float minPageOffset = 0.5f;
    private int currentItem;
    private int notifiedPageCount = -1, notifiedItem = -1;
    private OnPageChangeListener pageChangeListener;
    private OnLayoutChangedListener layoutChangedListener;
    private final int touchSlop;
    private float downX, lastX;
    private boolean dragging;

    public MirrorHomeViewPager(Context context) {
        this(context, null);
    }

    public MirrorHomeViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void initGrid(int currentItem, int rows, int columns) {
        this.currentItem = currentItem;
        this.rows = Math.max(1, rows);
        this.columns = Math.max(1, columns);
        requestLayout();
    }

    /** Shows the adapter's cards anew (the adapter is read again on every call). */
    public void setAdapter(BaseAdapter adapter) {
        this.adapter = adapter;
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            View view = adapter.getView(i, null, this);
            if (view != null && view.getParent() == null) {
                addView(view);
            }
        }
        requestLayout();
    }

    public void setHorizontalMinPageOffset(float minPageOffset) {
        this.minPageOffset = minPageOffset;
    }

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        pageChangeListener = listener;
    }

    public void setOnLayoutChangedListener(OnLayoutChangedListener listener) {
        layoutChangedListener = listener;
    }

    public int getPageCount() {
        int perPage = rows * columns;
        return Math.max(1, (getChildCount() + perPage - 1) / perPage);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int item, boolean smoothScroll) {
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
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
        int width = (getMeasuredWidth() - getPaddingLeft() - getPaddingRight()) / columns;
        int height = (getMeasuredHeight() - getPaddingTop() - getPaddingBottom()) / rows;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(Math.max(0, width), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(Math.max(0, height), MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int perPage = rows * columns;
        for (int i = 0; i < getChildCount(); i++) {
            int page = i / perPage, cell = i % perPage;
            View child = getChildAt(i);
            int left = page * getWidth() + getPaddingLeft() + (cell % columns) * child.getMeasuredWidth();
            int top = getPaddingTop() + (cell / columns) * child.getMeasuredHeight();
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
        if (currentItem >= getPageCount()) {
            setCurrentItem(getPageCount() - 1, false);
        }
        scrollTo(currentItem * getWidth(), 0);
        if (layoutChangedListener != null && (notifiedPageCount != getPageCount() || notifiedItem != currentItem)) {
            notifiedPageCount = getPageCount();
            notifiedItem = currentItem;
            layoutChangedListener.onLayoutChanged(notifiedPageCount, notifiedItem);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = lastX = ev.getX();
            dragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - downX) > touchSlop) {
            dragging = true;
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
                scrollTo(Math.max(0, Math.min(maxScroll, getScrollX() + (int) (lastX - ev.getX()))), 0);
                lastX = ev.getX();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                float offset = getWidth() == 0 ? 0 : (getScrollX() - currentItem * getWidth()) / (float) getWidth();
                int page = offset > minPageOffset ? currentItem + 1 : offset < -minPageOffset ? currentItem - 1 : currentItem;
                setCurrentItem(page, true);
                scrollTo(currentItem * getWidth(), 0);
                return true;
            default:
                return true;
        }
    }
}
