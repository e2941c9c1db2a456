/*
 * ViewPager whose swipe paging can be switched off. With setScroll(false) it neither intercepts
 * nor handles touch events, while setCurrentItem still changes pages from code. Scrolling is
 * enabled by default.
 */
package net.fennora.motofun.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class NoScrollViewPager extends ViewPager      
{          
  
    private boolean scrollEnabled = true;
    
    public NoScrollViewPager(Context context, AttributeSet arrts)      
    {         
        super(context, arrts);          
    }          
    
    @Override       
    public boolean onInterceptTouchEvent(MotionEvent ev)      
    {          
        // Returning false leaves the gesture with the child views.
        if (!scrollEnabled) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);      
    }          
    
    @Override          
    public boolean onTouchEvent(MotionEvent ev)      
    {          
        // Returning false without calling super means the pager never starts a drag.
        if (!scrollEnabled) {
            return false;
        }
        return super.onTouchEvent(ev);          
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
    }

    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(item);
    }
  
    /**
     * Takes effect from the next touch event; a page change already under way is not stopped.
     */
    public void setScroll(boolean enable){
        scrollEnabled = enable;
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(item, smoothScroll);
    }
}
