/*
 * Adds three behaviours to RecyclerView: scrollBy and smoothScrollBy first offer the distance to a
 * nested scrolling parent and scroll only by what it leaves, a drag across the single scrollable
 * axis is left unclaimed when no item touch listeners are registered, and a DefaultItemAnimator is
 * never installed. itemTouchListeners mirrors the registrations made through the two final
 * overrides, and downX and downY carry the ACTION_DOWN position to later ACTION_MOVE events.
 */
package com.google.android.apps.gmm.base.components.gmmrecyclerview

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView
import com.google.android.libraries.navigation.internal.acf.h_2
import com.google.android.libraries.navigation.internal.acf.j_2
import com.google.android.libraries.navigation.internal.viewmodel.af_2
import com.google.android.libraries.navigation.internal.viewmodel.ag_2
import com.google.android.libraries.navigation.internal.viewmodel.da_2
import com.google.android.libraries.navigation.internal.viewmodel.n_2
import com.google.android.libraries.navigation.internal.oe.f_2
import com.google.android.libraries.navigation.internal.oe.g_2
import com.google.android.libraries.navigation.internal.oe.m_2
import com.google.android.libraries.navigation.internal.og.e_2

/**
 * RecyclerView that cooperates with nested scrolling parents and lets drags across
 * its only scroll direction pass on to the parent.
 */
open class GmmRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    /**
     * Position from the latest ACTION_DOWN. A move with no earlier down is measured from 0f.
     */
    private var downX = 0f
    private var downY = 0f

    /**
     * Only tested for emptiness. The add and remove overrides must keep it in step with the
     * superclass's list.
     */
    private val itemTouchListeners = ArrayList<OnItemTouchListener>()

    init {
        // Goes through the overridden setItemAnimator, so the view drops RecyclerView's default
        // DefaultItemAnimator and starts with no item animator.
        setItemAnimator(null)
    }

    private fun dispatchNestedScroll(dx: Int, dy: Int, scroll: (Int, Int) -> Unit) {
        // True only when no nested scrolling parent is active yet and startNestedScroll finds one
        // for the moving axes. With an already active nested scroll, the full distance goes to
        // scroll. Example: dx = 0, dy = 30 asks only for SCROLL_AXIS_VERTICAL.
        val needNestedScroll = (
                !ViewCompat.hasNestedScrollingParent(this)
                        && ViewCompat.startNestedScroll(
                    this,
                    (if (dx != 0) ViewCompat.SCROLL_AXIS_HORIZONTAL else 0) or
                            (if (dy != 0) ViewCompat.SCROLL_AXIS_VERTICAL else 0)
                ))

        var remainingDx = dx
        var remainingDy = dy
        if (needNestedScroll) {
            val consumed = intArrayOf(0, 0)
            // The parent takes its share first. With consumed = [0, 12] and dy = 30, the view
            // scrolls by 18.
            ViewCompat.dispatchNestedPreScroll(this, remainingDx, remainingDy, consumed, null)
            remainingDx -= consumed[0]
            remainingDy -= consumed[1]
        }

        scroll.invoke(remainingDx, remainingDy)

        if (needNestedScroll) {
            // Ends only the nested scroll this call started, after the remaining distance was
            // applied.
            ViewCompat.stopNestedScroll(this)
        }
    }

    final override fun addOnItemTouchListener(listener: OnItemTouchListener) {
        super.addOnItemTouchListener(listener)
        itemTouchListeners.add(listener)
    }

    /**
     * When no item touch listeners are registered, a drag that runs mostly across the
     * only direction the layout manager can scroll is not intercepted, so it can reach
     * the parent.
     */
    final override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        if (itemTouchListeners.isNotEmpty()) {
            return super.onInterceptTouchEvent(event)
        }

        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // Keep track of the start x position of a touch event.
                // so that we can determine if the touch is intended for a
                // horizontal or vertical scroll.
                downX = event.x
                downY = event.y

                return super.onInterceptTouchEvent(event)
            }
            MotionEvent.ACTION_MOVE -> {
                // Skip a drag that runs across the only direction the layout manager can scroll.

                val scrollHorizontally =
                    layoutManager?.canScrollHorizontally() == true && !layoutManager!!.canScrollVertically()
                val scrollVertically =
                    layoutManager?.canScrollVertically() == true && !layoutManager!!.canScrollHorizontally()

                val dx = Math.abs(downX - event.x)
                val dy = Math.abs(downY - event.y)

                // Example: a vertical-only list, down at (100, 100), move to (160, 110). Here dx =
                // 60 > dy = 10, so false is returned and the parent can take the sideways drag. A
                // tie goes to the superclass.
                return if ((scrollHorizontally && dx < dy)
                    || (scrollVertically && dx > dy)
                ) {
                    // Don't handle this event.
                    false
                } else super.onInterceptTouchEvent(event)

            }
            else -> return super.onInterceptTouchEvent(event)
        }

    }

    final override fun removeOnItemTouchListener(listener: OnItemTouchListener) {
        itemTouchListeners.remove(listener)
        super.removeOnItemTouchListener(listener)
    }

    final override fun scrollBy(dx: Int, dy: Int) {
        // The lambda hands the superclass whatever distance the parent left. smoothScrollBy takes
        // the same path.
        dispatchNestedScroll(dx, dy, { remainingDx, remainingDy -> super.scrollBy(remainingDx, remainingDy) })
    }

    final override fun setItemAnimator(animator: ItemAnimator?) {
        // A DefaultItemAnimator is logged and replaced by no animator.
        if (animator is DefaultItemAnimator) {
            // See b/380192164
            (logTag.e(com.google.android.libraries.navigation.internal.yv.a_2.a).H(1) as h_2)
                .t(
                    "Do not pass an instance of `DefaultItemAnimator` to `setItemAnimator`. "
                            + "See b/380192164",
                )
            // Stored as null rather than rejected, so the caller gets no animation instead of an
            // exception.
            super.setItemAnimator(null)
            return
        }

        super.setItemAnimator(animator)
    }

    final override fun smoothScrollBy(dx: Int, dy: Int) {
        dispatchNestedScroll(dx, dy, { remainingDx, remainingDy -> super.smoothScrollBy(remainingDx, remainingDy) })
    }

    companion object {

        private val logTag: j_2 =
            j_2.d("com.google.android.apps.gmm.base.components.gmmrecyclerview.GmmRecyclerView")

        @JvmStatic
        fun buildLayout(
            layoutItems: da_2,
            vararg screens: m_2
        ): g_2 {
            val args = arrayOf<Any>(1)
            ag_2.a(args)
            return f_2(
                com.google.android.libraries.navigation.internal.g.a_2.a,
                com.google.android.libraries.navigation.internal.og.g_2.c(e_2(args)),
                af_2.Z(n_2(layoutItems))
            )
                .e(*screens)
        }
    }
}
