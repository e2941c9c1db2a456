/*
 * Counts taps on a view and calls OnClickCountListener.onReached once clickCountLimit taps arrive
 * with no gap of 3 seconds or more between them. Each tap restarts a delayed message 100 on a
 * main-looper handler, and that message zeroes the count.
 */
package net.fennora.motofun.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import net.fennora.carman.utils.L;

public class ClickCountView extends View {
    private int clickCount = 0; //已点击次数
    private int clickCountLimit = 5; //需要点击的次数
    OnClickCountListener onClickCountListener;
    /**
     * Bound to the main looper of the view's context, so the reset runs on the UI thread like the
     * click handler and needs no locking.
     */
    Handler countResetHandler = new Handler(getContext().getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 100) {
                clickCount = 0;
            }
        }
    };

    public ClickCountView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClickCountView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupClickListener();
    }

    private void setupClickListener() {
        setOnClickListener(v -> {
            clickCount++;
            // the count falls back to 0 when no further click comes within 3 s
            countResetHandler.removeMessages(100);
            countResetHandler.sendEmptyMessageDelayed(100, 3000);
            L.d("ClickCountView: ", " clickCount:" + clickCount);
            // With the default limit of 5, taps at 0, 1, 2, 3 and 4 s reach it. A 3 s pause before
            // the fifth tap lets the reset zero the count first. The count is cleared here only
            // when a listener is set.
            if (clickCount >= clickCountLimit) {
                countResetHandler.removeMessages(100);
                if (onClickCountListener != null) {
                    clickCount = 0;
                    onClickCountListener.onReached();
                }
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops a pending reset so the handler keeps no message for a detached view.
        countResetHandler.removeMessages(100);
        super.onDetachedFromWindow();
    }

    public void setClickCount(int clickCount) {
        this.clickCount = clickCount;
    }

    public void setClickCountLimit(int clickCountLimit) {
        this.clickCountLimit = clickCountLimit;
    }

    public void setOnClickCountListener(OnClickCountListener onClickCountListener) {
        this.onClickCountListener = onClickCountListener;
    }

    public interface OnClickCountListener {
        void onReached();
    }
}
