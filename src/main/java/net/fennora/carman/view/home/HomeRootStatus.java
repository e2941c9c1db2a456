/*
 * Root layout that takes over touch gestures from its children while the attached HomeViewPager's
 * primary item is a ThirdAppNewFragment and the app config's shouldInterceptTouch returns true.
 */
package net.fennora.carman.view.home;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import app.applist.AppInfoManager;

import net.fennora.carman.thirdapp.ui.fragment.ThirdAppNewFragment;
import net.fennora.carman.view.HomeViewPager;

public class HomeRootStatus extends RelativeLayout {

    private HomeViewPager hvp_main;

    public HomeRootStatus(Context context) {
        super(context);
    }

    public HomeRootStatus(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeRootStatus(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Intercepting on ACTION_DOWN routes the whole gesture to this layout's onTouchEvent
        // instead of the children; until setHvp_main is called the pager is null and nothing is
        // intercepted.
        if(ev.getAction() == MotionEvent.ACTION_DOWN
                && hvp_main != null && hvp_main.getPrimaryItem() != null && (hvp_main.getPrimaryItem() instanceof ThirdAppNewFragment)
                && AppInfoManager.getInstance().getConfig().shouldInterceptTouch()) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    public void setHvp_main(HomeViewPager pager){
        hvp_main = pager;
    }
}
