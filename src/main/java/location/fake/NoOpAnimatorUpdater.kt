package location.fake

import android.animation.ValueAnimator

/**
 * ValueAnimator options updater that leaves the animator unchanged.
 */
internal object NoOpAnimatorUpdater : (ValueAnimator) -> Unit {
    /**
     * This leaves the animator's options as they are.
     */
    override fun invoke(animator: ValueAnimator) = Unit
}
