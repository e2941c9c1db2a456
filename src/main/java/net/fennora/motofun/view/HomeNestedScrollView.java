/*
 * Scroll container that reports every scroll change to an ActionListener and calls its
 * onScrollIdle once scrolling settles after the finger lifts. Touches that land inside a
 * registered placeholder view are consumed before the scroll view sees them. onTouchEvent sets the
 * shared `up` flag and schedules the first idle message. onScrollChanged keeps pushing that
 * message back while a fling is still moving, and ScrollHandler delivers it. Exceptions thrown by
 * the superclass touch handling are logged and treated as an unhandled event.
 */
package net.fennora.motofun.view;

import android.content.Context;
import android.graphics.Rect;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

import java.util.concurrent.atomic.AtomicBoolean;

import net.fennora.carman.utils.L;
import net.fennora.carman.utils.WeakReferenceHandler;

public class HomeNestedScrollView extends NestedScrollView {
    private static final String TAG = "HomeNestedScrollView";
    private static final int MSG_UP = 0;
    /**
     * True from ACTION_UP until the next ACTION_DOWN; onScrollChanged only reschedules the idle
     * message while it is set.
     */
    private AtomicBoolean up = new AtomicBoolean();

    private View vPlaceholderView;
    /**
     * Reused rect, refilled on every placeholder hit test.
     */
    private Rect vPlaceholderViewRect = new Rect();

    private ActionListener mActionListener;
    private ScrollHandler mScrollHandler = new ScrollHandler(this);

    public HomeNestedScrollView(@NonNull Context context) {
        this(context, null);
    }

    public HomeNestedScrollView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeNestedScrollView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // If the superclass throws, the error is logged and the event is not intercepted.
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (Exception e) {
            L.e(TAG, e);
        }
        return false;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldL, int oldT) {
        super.onScrollChanged(l, t, oldL, oldT);
        if (mActionListener != null) {
            mActionListener.onScrolled(l, t, oldL, oldT);
        }

        // Debounce: every scroll step drops the pending idle message. With fling steps about 16 ms
        // apart, onScrollIdle fires 90 ms after the last step.
        mScrollHandler.removeCallbacksAndMessages(null);
        if (up.get()) {
            mScrollHandler.sendEmptyMessageDelayed(MSG_UP, 90);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            // Any touch cancels a pending idle message, so nothing fires while a finger is down.
            mScrollHandler.removeCallbacksAndMessages(null);

            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                up.set(false);
            } else if (ev.getAction() == MotionEvent.ACTION_UP) {
                up.set(true);
                // Covers a lift with no fling: if no scroll step follows within 60 ms, idle is
                // reported.
                mScrollHandler.sendEmptyMessageDelayed(MSG_UP, 60);
            }

            // The || short-circuits: a touch inside the placeholder returns true without calling
            // super.onTouchEvent, so that event does not scroll the view.
            return onTouchPlaceholderView(ev) || super.onTouchEvent(ev);
        } catch (Exception e) {
            L.e(TAG, e);
        }
        return false;
    }

    public boolean onTouchPlaceholderView(MotionEvent event) {
        if (vPlaceholderView != null && vPlaceholderViewRect != null) {
            // Refreshed on every call because the placeholder moves as content scrolls; it is
            // compared with raw screen coordinates.
            vPlaceholderView.getGlobalVisibleRect(vPlaceholderViewRect);
            return vPlaceholderViewRect.contains((int) event.getRawX(), (int) event.getRawY());
        }
        return false;
    }

    public void setActionListener(ActionListener actionListener) {
        mActionListener = actionListener;
    }

    public void setPlaceholderView(View placeholderView) {
        vPlaceholderView = placeholderView;
    }

    /**
     * Reads its target through mWeakReferenceInstance and drops the message once that returns
     * null.
     */
    private static class ScrollHandler extends WeakReferenceHandler<HomeNestedScrollView> {

        ScrollHandler(HomeNestedScrollView target) {
            super(target);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            HomeNestedScrollView reference = mWeakReferenceInstance.get();
            if (reference == null) {
                return;
            }

            if (msg.what == MSG_UP && reference.mActionListener != null) {
                reference.mActionListener.onScrollIdle();
            }
        }
    }

    public interface ActionListener {
        void onScrollIdle();

        void onScrolled(int newX, int newY, int oldX, int oldY);
    }
}
