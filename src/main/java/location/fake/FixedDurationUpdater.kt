package location.fake

import android.animation.ValueAnimator

/**
 * Sets the location update animation duration to 1 second.
 */
internal object FixedDurationUpdater : (ValueAnimator) -> Unit {
    override fun invoke(animator: ValueAnimator) {
        // This replaces the per-segment duration once a consumer leaves.
        animator.duration = 1000
    }
}
