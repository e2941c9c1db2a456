/*
 * Builds the floating button overlay for a map in offline mode, choosing one of two layouts at
 * construction from MapManager.groupMode. The init block inflates the layout, keeps its typed
 * binding and then calls the base init(). initView maps that binding's buttons onto the base class
 * button fields and sets the starting visibility flags. While attached to a window, the view
 * listens on the default EventBus to hide or restore the map switch as tracking starts and stops.
 * Each setter writes only to a non-null binding, so it does nothing for the layout that was not
 * inflated.
 */
package com.mideto.map.sdk.ui.view

import android.content.Context
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.databinding.ViewDataBinding
import app.binding.ids.MapManager
import app.event.EventType
import app.event.MessageEvent
import tracking.TrackingSettings
import com.mideto.map.sdk.R
import com.mideto.map.sdk.databinding.ViewOfflineFloatingBinding
import com.mideto.map.sdk.databinding.ViewOfflineFloatingWithGroupBinding
import com.mideto.map.sdk.enums.ShowGroupMode
import com.mideto.map.sdk.enums.ShowTrackMode
import com.mideto.map.sdk.enums.TrackingMode
import com.mapbox.maps.MapView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class OfflineFloatingView(
    context: Context,
    mapView: MapView,
    val trackingMode: TrackingMode
) : FloatingView<ViewDataBinding>(context, mapView) {
    /**
     * After the init block, exactly one of these two bindings is non-null, because the if/else
     * always assigns one of them.
     */
    private var mViewOfflineFloatingBinding: ViewOfflineFloatingBinding? = null
    private var mViewOfflineFloatingWithGroupBinding: ViewOfflineFloatingWithGroupBinding? = null

    init {
        // OFFLINE or BOTH selects the layout that has group buttons, and any other group mode gets
        // the plain layout.
        if (MapManager.groupMode == ShowGroupMode.OFFLINE || MapManager.groupMode == ShowGroupMode.BOTH) {
            inflate(R.layout.view_offline_floating_with_group)
            // This cast assumes inflate left mBinding holding this layout's binding, and a
            // mismatch would throw ClassCastException.
            mViewOfflineFloatingWithGroupBinding = mBinding as ViewOfflineFloatingWithGroupBinding
        } else {
            inflate(R.layout.view_offline_floating)
            mViewOfflineFloatingBinding = mBinding as ViewOfflineFloatingBinding
        }

        // This runs only after a binding field is set, so anything it reaches in this class finds
        // a binding to use.
        init()
    }

    override fun initView() {
        setTrackingDrawable(trackingMode)
        // Only one of the two layouts is inflated; take its buttons
        btnZoomUp = mViewOfflineFloatingWithGroupBinding?.buttonNine
            ?: mViewOfflineFloatingBinding?.buttonSeven
        btnZoomDown = mViewOfflineFloatingWithGroupBinding?.buttonEight
            ?: mViewOfflineFloatingBinding?.buttonSix
        btnLocation = mViewOfflineFloatingWithGroupBinding?.buttonFour
            ?: mViewOfflineFloatingBinding?.buttonTwo
        btnCompass = mViewOfflineFloatingWithGroupBinding?.buttonOne
            ?: mViewOfflineFloatingBinding?.buttonOne
        btnMapSwitch = mViewOfflineFloatingWithGroupBinding?.buttonFive
            ?: mViewOfflineFloatingBinding?.buttonThree
        btnSetting = mViewOfflineFloatingWithGroupBinding?.buttonSix
            ?: mViewOfflineFloatingBinding?.buttonFour
        btnTrackMenu = mViewOfflineFloatingWithGroupBinding?.buttonSeven
            ?: mViewOfflineFloatingBinding?.buttonFive
        // These two buttons exist only in the group layout, so they stay null with the plain
        // layout.
        btnGroup = mViewOfflineFloatingWithGroupBinding?.buttonTwo
        btnGroupOverview = mViewOfflineFloatingWithGroupBinding?.buttonThree
        // Starting state: the map switch is requested, the overview is hidden, and the group and
        // track menu are shown, each still subject to its own conditions.
        showMapSwitch(true)
        showOverview(false)
        showGroup(true)
        showTrackMenu(true)
    }

    override fun onAttachedToWindow() {
        // Pairs with the unregister in onDetachedFromWindow, so the bus holds the view only while
        // it is on screen.
        EventBus.getDefault().register(this)
        super.onAttachedToWindow()
    }

    override fun onDetachedFromWindow() {
        EventBus.getDefault().unregister(this)
        super.onDetachedFromWindow()
    }

    /**
     * Delivery on the main thread lets the handler change bindings directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {
        when (event.type) {
            // START_TRACKING hides the switch unless settings keep it, while STOP_TRACKING always
            // asks for it back.
            EventType.START_TRACKING -> if (!TrackingSettings.keepMapSwitchWhileTracking()) showMapSwitch(false)
            EventType.STOP_TRACKING -> showMapSwitch(true)
            else -> { /* nothing */ }
        }
    }

    /**
     * Any other mode leaves the current icons unchanged.
     */
    override fun setTrackingDrawable(trackingMode: TrackingMode) {
        when (trackingMode) {
            TrackingMode.NO_TRACKING -> setTrackingDrawable(
                R.drawable.ic_no_tracking_normal, R.drawable.ic_no_tracking_pressed
            )
            TrackingMode.TRACKING -> setTrackingDrawable(
                R.drawable.ic_tracking_normal, R.drawable.ic_tracking_pressed
            )
            TrackingMode.TRACKING_NORTH -> setTrackingDrawable(
                R.drawable.ic_tracking_north_normal, R.drawable.ic_tracking_north_pressed
            )
            else -> { /* nothing */ }
        }
    }

    fun showGroup(show: Boolean) {
        mViewOfflineFloatingWithGroupBinding?.flagOne = show
    }

    /**
     * The map switch and the overview are mutually exclusive. For example, show = true hides the
     * switch and shows the overview.
     */
    fun showGroupType(show: Boolean) {
        if (show) {
            showMapSwitch(false)
            showOverview(true)
        } else {
            showMapSwitch(true)
            showOverview(false)
        }
    }

    fun showMapSwitch(show: Boolean) {
        mViewOfflineFloatingBinding?.run {
            // The switch is shown only in the plain layout, and only if all three conditions hold.
            // For example, show = true with labelEnabled false hides it.
            flagOne = show && MapManager.followEnabled && MapManager.labelEnabled
        }
    }

    fun showOverview(show: Boolean) {
        mViewOfflineFloatingWithGroupBinding?.flagTwo = show
    }

    fun showTrackMenu(show: Boolean) {
        // For example, show = true with trackMode BOTH gives true, and show = false always gives
        // false.
        val showTrackMode = show && (MapManager.trackMode == ShowTrackMode.OFFLINE
                || MapManager.trackMode == ShowTrackMode.BOTH)
        mViewOfflineFloatingBinding?.run { flagTwo = showTrackMode }
        mViewOfflineFloatingWithGroupBinding?.run { flagThree = showTrackMode }
    }

    /**
     * Both the normal and the pressed icons are written into whichever binding exists.
     */
    fun setTrackingDrawable(@DrawableRes idNormal: Int, @DrawableRes idPressed: Int) {
        mViewOfflineFloatingBinding?.run {
            drawableOne = ContextCompat.getDrawable(context, idNormal)
            drawableTwo = ContextCompat.getDrawable(context, idPressed)
        }
        mViewOfflineFloatingWithGroupBinding?.run {
            drawableOne = ContextCompat.getDrawable(context, idNormal)
            drawableTwo = ContextCompat.getDrawable(context, idPressed)
        }
    }

    companion object {
        private const val TAG = "OfflineFloatingView"
    }
}
