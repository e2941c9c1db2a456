/*
 * Tappable VIP bubble whose text can be shown or hidden, with a 60-second countdown that survives
 * pauses. Each pause adds the run's elapsed time to accumulatedMs, and a main-thread task checks
 * once a second whether the total has reached the limit. When the countdown finishes or the bubble
 * is tapped, it collapses and VipBubbleHelper marks the full bubble as shown today. A tap also
 * clears the countdown, logs an analytics action and opens the member center. A runStartMs of 0
 * means no run is active.
 */
package net.fennora.carman.mirror;

import app.channel.VipBubbleHelper;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import net.fennora.carman.Analytics;
import net.fennora.carman.common.stats.field.NewMotion;
import net.fennora.carman.ec.R;
import net.fennora.carman.utils.L;

import app.layer2.MemberCenterLayer;

/**
 * VIP 气泡视图：1分钟后自动隐藏为收起状态。
 */
public class VipBubbleView extends ConstraintLayout {

    private boolean expanded;
    private TextView bubbleTextView;
    private Handler handler;
    private Runnable countdownTask;

    /** 倒计时状态 */
    private long runStartMs;
    private long accumulatedMs;
    private boolean countdownFinished;
    /** 60 秒后自动收起 */
    private static final long AUTO_COLLAPSE_MS = 60 * 1000L;

    public VipBubbleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VipBubbleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        handler = new Handler(Looper.getMainLooper());
        View.inflate(getContext(), R.layout.vip_bubble_expanded, this);
        bubbleTextView = findViewById(R.id.vip_bubble_text);
        setOnClickListener(v -> onBubbleClick());
    }

    private void onBubbleClick() {
        L.d("VipBubbleView", "onBubbleClick: 用户点击气泡");
        VipBubbleHelper.markFullShownToday();
        // Collapsing and resetting before navigating means a later startCountdown begins from
        // zero.
        setExpanded(false);
        resetCountdown();
        Analytics.onAction(NewMotion.VIP_BUBBLE_CLICK.value, "");
        MemberCenterLayer.startFrom("vip_bubble");
    }

    // ─────────────────────── 公开方法 ───────────────────────

    /**
     * 设置气泡展开/收起。
     */
    public void setExpanded(boolean expanded) {
        L.d("VipBubbleView", "setExpanded: " + expanded + " (was " + this.expanded + ")");
        this.expanded = expanded;
        // Only the text view's visibility changes; the view itself stays shown.
        bubbleTextView.setVisibility(expanded ? VISIBLE : GONE);
    }

    public void pauseCountdown() {
        // No run is active, so there is no elapsed time to add.
        if (runStartMs == 0) {
            return;
        }
        // Example: a run started 25 s ago with 10 s already stored gives accumulatedMs of 35 s.
        accumulatedMs += SystemClock.elapsedRealtime() - runStartMs;
        L.d("VipBubbleView", "pauseCountdown: accumulatedMs=" + accumulatedMs);
        runStartMs = 0;
        handler.removeCallbacks(countdownTask);
    }

    public void resetCountdown() {
        L.d("VipBubbleView", "resetCountdown: accumulatedMs was " + accumulatedMs);
        pauseCountdown();
        // Pausing first stops any active task, and the banked time is then discarded.
        accumulatedMs = 0;
    }

    /**
     * 启动 1 分钟倒计时，自动收起并标记 full_shown。
     */
    public void startCountdown() {
        // A second start during a run is ignored, so only one polling task exists at a time.
        if (runStartMs > 0) {
            L.d("VipBubbleView", "startCountdown skipped, already running");
            return;
        }
        L.d("VipBubbleView", "startCountdown: accumulatedMs=" + accumulatedMs);
        countdownFinished = false;
        runStartMs = SystemClock.elapsedRealtime();
        countdownTask = () -> {
            // Time from this run's start is added to earlier runs. With 40 s accumulated, collapse
            // comes about 20 s after this start, checked in one-second steps.
            long cur = SystemClock.elapsedRealtime() - runStartMs;
            if (accumulatedMs + cur >= AUTO_COLLAPSE_MS) {
                onCountdownFinished();
                return;
            }
            handler.postDelayed(countdownTask, 1000);
        };
        // The first check runs right away on the main looper; later checks are re-posted every
        // 1000 ms until the limit is reached.
        handler.post(countdownTask);
    }

    private void onCountdownFinished() {
        // countdownFinished stops repeat finishes; startCountdown clears it.
        if (countdownFinished) {
            return;
        }
        L.d("VipBubbleView", "onCountdownFinished: 1分钟倒计时结束，收起气泡");
        countdownFinished = true;
        setExpanded(false);
        VipBubbleHelper.markFullShownToday();
        // Zeroing both fields lets a later startCountdown begin fresh. The task has already
        // returned, so nothing is re-posted.
        accumulatedMs = 0;
        runStartMs = 0;
    }

    public void onDestroy() {
        // Removes every queued countdown callback on this handler.
        handler.removeCallbacksAndMessages(null);
    }
}
