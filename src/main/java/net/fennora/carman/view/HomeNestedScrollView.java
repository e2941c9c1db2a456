/*
 * A NestedScrollView that logs and swallows exceptions thrown during touch handling, consumes
 * touches that land on a registered placeholder view, and posts a delayed MSG_UP after the finger
 * lifts. The up flag is set by ACTION_UP and cleared by ACTION_DOWN. Every touch event and scroll
 * change cancels pending messages, and while up is true each scroll change re-posts MSG_UP, so it
 * fires only once scrolling has been idle for the delay.
 */
package net.fennora.carman.view;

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

@SuppressWarnings("all")
public class HomeNestedScrollView extends NestedScrollView {
    private static final String TAG = "HomeNestedScrollView";
    private static final int MSG_UP = 0;
    /**
     * True from ACTION_UP until the next ACTION_DOWN; it decides whether scroll changes re-post
     * MSG_UP.
     */
    private AtomicBoolean up = new AtomicBoolean();

    private NestedScrollActionListener mActionListener;

    public interface NestedScrollActionListener {
    }

    private View vPlaceholderView;
    /**
     * Reused buffer, refilled with the placeholder's global visible bounds on every touch.
     */
    private Rect vPlaceholderViewRect = new Rect();

    public HomeNestedScrollView(@NonNull Context context) {
        this(context, null);
    }

    public HomeNestedScrollView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeNestedScrollView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private NestedScrollActionListener getActionListener() {
        return null;
    }

    /**
     * On an exception it returns false, so the scroll view does not intercept that event.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (Exception e) {
            L.e(TAG, e);
            return false;
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Example: a lift posts MSG_UP at 60 ms. A fling then changes scroll every frame, and each
        // change cancels and re-posts it at 90 ms, so it fires 90 ms after the last scroll change.
        mScrollHandler.removeCallbacksAndMessages(null);
        if (up.get()) {
            mScrollHandler.sendEmptyMessageDelayed(MSG_UP, 90);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            mScrollHandler.removeCallbacksAndMessages(null);
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                up.set(false);
            } else if (ev.getAction() == MotionEvent.ACTION_UP) {
                up.set(true);
                mScrollHandler.sendEmptyMessageDelayed(MSG_UP, 60);
            }
            // The placeholder test runs first; a hit short-circuits, so super never sees that
            // touch and no scroll starts from it.
            return onTouchPlaceholderView(ev) || super.onTouchEvent(ev);
        } catch (Exception ex) {
            L.e(TAG, ex);
            return false;
        }
    }

    /**
     * 警告：此方法会消耗事件
     */
    public boolean onTouchPlaceholderView(MotionEvent ev) {
        // Compares raw screen coordinates with the global visible rect; it returns false when no
        // placeholder is set.
        if (vPlaceholderView != null && vPlaceholderViewRect != null) {
            vPlaceholderView.getGlobalVisibleRect(vPlaceholderViewRect);
            if (vPlaceholderViewRect.contains((int) ev.getRawX(), (int) ev.getRawY())) return true;
        }
        return false;
    }

    /**
     * Holds the view weakly, so a pending delayed message does not keep it alive; the message is
     * dropped once the view is collected.
     */
    private static class ScrollHandler extends WeakReferenceHandler<HomeNestedScrollView> {

        ScrollHandler(HomeNestedScrollView reference) {
            super(reference);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            HomeNestedScrollView scrollView = mWeakReferenceInstance.get();
            if (scrollView == null) return;
            switch (msg.what) {
                case MSG_UP:
                    scrollView.getActionListener();
                    break;
            }
        }
    }

    private ScrollHandler mScrollHandler = new ScrollHandler(this);

    public void setPlaceholderView(View view) {
        vPlaceholderView = view;
    }

    public void setActionListener(NestedScrollActionListener listener) {
    }
}
