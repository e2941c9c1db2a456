/*
 * A ViewPager whose user swiping can be switched off with setScroll(false). Both touch methods
 * then return false, so the pager neither intercepts nor consumes drags, while setCurrentItem
 * still changes pages from code.
 */
package net.fennora.carman.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class NoScrollViewPager extends ViewPager {
    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    /**
     * Starts as true, so the pager swipes normally until setScroll(false) is called.
     */
    private boolean scrollEnabled = true;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return scrollEnabled && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return scrollEnabled && super.onTouchEvent(ev);
    }

    public void setScroll(boolean isScroll){
        scrollEnabled = isScroll;
    }

    /**
     * These overrides only delegate, so programmatic paging ignores scrollEnabled.
     */
    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
    }

    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(item);
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(item, smoothScroll);
    }
}
