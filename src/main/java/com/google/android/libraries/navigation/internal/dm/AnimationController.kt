/*
 * Runs a linear integer animation from 0 to 1000 over a given duration and, alongside it,
 * schedules a separate task on the scheduler for that same duration. scheduleAnimation first
 * cancels any earlier animator and pending task. It then builds and starts a new animator whose
 * listeners are built around this controller, and stores the scheduled task in pendingTask. reset
 * cancels both and zeroes progress and running; release also calls ChangeNotifier.notifyChanged
 * after that.
 */
package com.google.android.libraries.navigation.internal.dm

import android.animation.ValueAnimator
import android.view.animation.LinearInterpolator
import com.google.android.libraries.navigation.internal.tracing.DelegatingAnimatorListener
import com.google.android.libraries.navigation.internal.adi.Scheduler
import com.google.android.libraries.navigation.internal.ia.RouteArrowView
import com.google.android.libraries.navigation.internal.ia.ScreenSize
import com.google.android.libraries.navigation.internal.viewmodel.ChangeNotifier
import com.google.android.libraries.navigation.internal.om.ZoomedLineDrawable
import java.time.Duration
import java.util.concurrent.Executor
import java.util.concurrent.TimeUnit

class AnimationController(
    val callback: AnimationHost.Callback,
    private val scheduler: Scheduler,
    private val executor: Executor
) : PromptExtra {
    @JvmField
    var animator: android.animation.ValueAnimator? = null
    @JvmField
    var progress: Int = 0
    private var pendingTask: RouteArrowView? = null
    @JvmField
    var running: Boolean = false

    fun isRunning(): Boolean {
        return running
    }

    override fun getProgress(): Int {
        return progress
    }

    /**
     * Equals the end value given to ValueAnimator.ofInt in scheduleAnimation, so progress divided
     * by this gives the completed fraction.
     */
    override fun getMaxProgress(): Int {
        return 1000
    }

    override fun startAfter(duration: Duration) {
        scheduleAnimation(duration, null)
    }

    /**
     * Only cancels; fields keep their values, and progress is not zeroed here (reset does that).
     */
    override fun cancelAnimation() {
        ZoomedLineDrawable.checkThread()
        val current = animator
        if (current != null) {
            current.cancel()
        }
        val pending = pendingTask
        if (pending != null) {
            pending.cancel()
        }
    }

    fun scheduleAnimation(duration: Duration, optionalRemainingMs: Float?) {
        val durationMs = duration.toMillis()
        ZoomedLineDrawable.checkThread()
        // Cancelling before replacing the fields keeps a second call from leaving the earlier
        // animator or task running next to the new one.
        cancelAnimation()
        
        // With the linear interpolator, a 2000 ms duration moves the value by 1 every 2 ms, so at
        // 1000 ms it reads 500.
        val vAnim = ValueAnimator.ofInt(0, 1000)
        animator = vAnim
        vAnim.duration = durationMs
        vAnim.interpolator = LinearInterpolator()
        
        vAnim.addUpdateListener(ProgressUpdateListener(this))
        val endListener = AnimatorEndListener(this)
        vAnim.addListener(DelegatingAnimatorListener(endListener, endListener))
        
        vAnim.start()
        
        // Runs once the full duration has elapsed, independently of the animator.
        val promptDataSource = ViewportDataSource(this)
        val arrowView = RouteArrowView(promptDataSource)
        pendingTask = arrowView
        running = false
        
        // The delay is the same durationMs given to the animator.
        val future = scheduler.schedule(arrowView, durationMs, TimeUnit.MILLISECONDS)
        ScreenSize.watch(future, executor)
    }

    internal fun clearAnimator() {
        animator = null
    }

    fun isAnimating(): Boolean {
        val vAnim = animator
        // isStarted stays true from start() until the animator ends or is cancelled; clearAnimator
        // makes this false by dropping the reference.
        return vAnim != null && vAnim.isStarted()
    }

    fun reset() {
        cancelAnimation()
        progress = 0
        running = false
    }

    fun release() {
        // Reset runs before the notification, so observers see progress 0 and running false.
        reset()
        ChangeNotifier.notifyChanged(this)
    }
}
