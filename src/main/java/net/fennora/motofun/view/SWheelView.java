package net.fennora.motofun.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.contrarywind.view.WheelView;

public class SWheelView extends WheelView {

    public SWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // For down, move and up, the parent is told not to intercept, so an enclosing scroller
        // can't take over a wheel drag.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return super.onTouchEvent(event);
        }
        // ACTION_CANCEL is passed to WheelView so it can settle; other actions are not passed to
        // WheelView and report the event as unhandled.
        if (event.getAction() == MotionEvent.ACTION_CANCEL) {
            return super.onTouchEvent(event);
        }
        return false;
    }
}
