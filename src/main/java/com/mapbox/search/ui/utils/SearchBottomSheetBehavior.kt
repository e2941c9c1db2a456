/*
 * Extends Material's BottomSheetBehavior to report each sheet state change to registered
 * listeners, together with a flag telling whether a user drag led to it. Both constructors
 * register the same kind of internal callback, which tracks a drag through settling until the
 * sheet comes to rest. Every touch and nested-scroll hook is also gated by touchEnabled, and while
 * that flag is false the behavior ignores gestures entirely.
 */
package com.mapbox.search.ui.utils

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import java.util.concurrent.CopyOnWriteArrayList
import callbacks.SheetStateCallback

class SearchBottomSheetBehavior<V : View> : BottomSheetBehavior<V> {

    private var touchEnabled = true

    /**
     * Set when a drag starts and kept through settling, so a settle after a drag still counts as
     * user-driven. It is cleared when the sheet comes to rest.
     */
    private var userInitiated = false

    /**
     * Copy-on-write keeps dispatch iterating over a fixed snapshot, so a listener can be added
     * during a notification without breaking the loop.
     */
    private val listeners = CopyOnWriteArrayList<StateListener>()

    constructor() : super() {
        addBottomSheetCallback(
            createCallback()
        )
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        addBottomSheetCallback(
            createCallback()
        )
    }

    private fun createCallback(): SheetStateCallback = object : SheetStateCallback() {
        override fun onStateChanged(bottomSheet: View, newState: Int) {
            // Trace: DRAGGING reports true; SETTLING reports true; COLLAPSED reports true and
            // clears the flag. A later programmatic SETTLING then reports false.
            val fromUser = newState == STATE_DRAGGING || userInitiated
            userInitiated = when (newState) {
                STATE_DRAGGING -> true
                STATE_SETTLING -> userInitiated
                STATE_EXPANDED, STATE_HIDDEN, STATE_COLLAPSED, STATE_HALF_EXPANDED -> false
                else -> userInitiated
            }

            // The value taken before the update is dispatched, so a resting state reached after a
            // drag is reported with true.
            dispatchStateChanged(newState, fromUser)
        }
    }

    private fun dispatchStateChanged(state: Int, fromUser: Boolean) {
        listeners.forEach { listener ->
            listener.onStateChanged(state, fromUser)
        }
    }

    fun addStateListener(listener: StateListener) {
        listeners.add(listener)
    }

    /**
     * While touchEnabled is false, this returns false without calling super, so the sheet neither
     * intercepts nor drags.
     */
    override fun onInterceptTouchEvent(parent: CoordinatorLayout, child: V, event: MotionEvent): Boolean =
        touchEnabled && super.onInterceptTouchEvent(parent, child, event)

    /**
     * Returning false leaves the fling to the scrolling child instead of the sheet.
     */
    override fun onNestedPreFling(
        coordinatorLayout: CoordinatorLayout,
        child: V,
        target: View,
        velocityX: Float,
        velocityY: Float
    ): Boolean =
        if (touchEnabled) {
            super.onNestedPreFling(coordinatorLayout, child, target, velocityX, velocityY)
        } else {
            false
        }

    override fun onNestedPreScroll(
        coordinatorLayout: CoordinatorLayout,
        child: V,
        target: View,
        dx: Int,
        dy: Int,
        consumed: IntArray,
        type: Int
    ) {
        if (touchEnabled) {
            super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type)
        }
    }

    /**
     * Declining here means CoordinatorLayout sends the rest of that nested scroll to other
     * behaviors, not this one.
     */
    override fun onStartNestedScroll(
        coordinatorLayout: CoordinatorLayout,
        child: V,
        directTargetChild: View,
        target: View,
        axes: Int,
        type: Int
    ): Boolean =
        touchEnabled && super.onStartNestedScroll(
            coordinatorLayout,
            child,
            directTargetChild,
            target,
            axes,
            type
        )

    /**
     * Skipping super while disabled means the base class's end-of-scroll settling does not run.
     */
    override fun onStopNestedScroll(coordinatorLayout: CoordinatorLayout, child: V, target: View, type: Int) {
        if (touchEnabled) {
            super.onStopNestedScroll(coordinatorLayout, child, target, type)
        }
    }

    override fun onTouchEvent(parent: CoordinatorLayout, child: V, event: MotionEvent): Boolean =
        touchEnabled && super.onTouchEvent(parent, child, event)

    interface StateListener {

        /**
         * Called when the bottom sheet changes its state and notifies about source of this event.
         *
         * @param newState new state
         * @param userInitiated `true` if latest bottom sheet's state changes was initiated by user's actions
         */
        fun onStateChanged(newState: Int, userInitiated: Boolean)
    }
}
