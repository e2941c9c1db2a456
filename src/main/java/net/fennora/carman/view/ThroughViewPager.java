/*
 * ViewPager whose paging can be switched off at runtime: while setScanScroll(false) is in effect
 * it neither intercepts touches nor applies scrollTo, so swipes and scroll changes are ignored and
 * touches pass to the page's children.
 */
package net.fennora.carman.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class ThroughViewPager extends ViewPager {

    /**
     * Starts true, so the pager pages normally until told otherwise.
     */
    private boolean scanScroll = true;

    private final Context context;

    public ThroughViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initPager();
    }

    private void initPager() {
        // Keeps up to five pages on each side of the current one attached.
        setOffscreenPageLimit(5);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!scanScroll) return false;
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public void scrollTo(int x, int y) {
        if (scanScroll) {
            super.scrollTo(x, y);
        }
    }

    public void setScanScroll(boolean scanScroll) {
        this.scanScroll = scanScroll;
    }
}
