/*
 * Builds the floating control overlay shown over an online map, inflating either a landscape or a
 * portrait layout and keeping the matching data binding. initView hands the layout's buttons to
 * the inherited button fields and sets the starting visibility through the show methods. Each show
 * method writes a flag on whichever binding exists, and some also check MapManager modes. While
 * attached to a window, the view listens on EventBus and, on tracking and group-destination
 * events, changes which controls are visible and moves its top and bottom guidelines.
 */
package com.mideto.map.sdk.ui.view

import android.content.Context
import androidx.annotation.DimenRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.databinding.ViewDataBinding
import app.binding.ids.onAfterProceed
import app.binding.ids.MapManager
import app.dialog.XPopupUtil
import app.event.EventType
import app.event.MessageEvent
import app.group.GroupUtil
import app.group.LocationStats
import com.mideto.map.sdk.R
import com.mideto.map.sdk.databinding.ViewOnlineFloatingBinding
import com.mideto.map.sdk.databinding.ViewOnlineFloatingLandBinding
import com.mideto.map.sdk.enums.ShowGroupMode
import com.mideto.map.sdk.enums.ShowTrackMode
import com.mideto.map.sdk.enums.TrackingMode
import com.mideto.map.sdk.ui.view.search.SearchView
import com.mapbox.maps.MapView
import net.fennora.carman.utils.L
import net.fennora.carman.utils.LocationUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class OnlineFloatingView(
    context: Context,
    mapView: MapView,
    val trackingMode: TrackingMode,
    private val land: Boolean = true,
) :
    FloatingView<ViewDataBinding>(context, mapView) {

    // Only one of the two bindings is set, depending on the layout orientation
    private var mViewOnlineFloatingBinding: ViewOnlineFloatingBinding? = null
    private var mViewOnlineFloatingLandBinding: ViewOnlineFloatingLandBinding? = null

    init {
        // The binding is cast from mBinding just below, so this layout choice must match the cast;
        // otherwise the cast throws ClassCastException.
        inflate(if (land) R.layout.view_online_floating_land else R.layout.view_online_floating)
        if (!LocationUtils.isLocationEnabled(context)) {
            XPopupUtil.showToast(context.getString(R.string.please_enable_location))
        }
        if (land) {
            mViewOnlineFloatingLandBinding = mBinding as ViewOnlineFloatingLandBinding
        } else {
            mViewOnlineFloatingBinding = mBinding as ViewOnlineFloatingBinding
        }
        // Runs only after the matching binding field is set, because the overrides in this class
        // read those fields.
        init()
    }

    override fun initView() {
        setTrackingDrawable(trackingMode)
        // Button numbering differs between layouts, and the elvis takes the landscape view when
        // that binding exists. For example, zoom-up is buttonNine in landscape but buttonTen in
        // portrait.
        btnZoomUp = mViewOnlineFloatingLandBinding?.buttonNine ?: mViewOnlineFloatingBinding?.buttonTen
        btnZoomDown = mViewOnlineFloatingLandBinding?.buttonEight ?: mViewOnlineFloatingBinding?.buttonNine
        btnCompass = mViewOnlineFloatingLandBinding?.buttonOne ?: mViewOnlineFloatingBinding?.buttonOne
        btnLocation = mViewOnlineFloatingLandBinding?.buttonFour ?: mViewOnlineFloatingBinding?.buttonFive
        btnMapSwitch = mViewOnlineFloatingLandBinding?.buttonFive ?: mViewOnlineFloatingBinding?.buttonSix
        btnSetting = mViewOnlineFloatingLandBinding?.buttonSix ?: mViewOnlineFloatingBinding?.buttonSeven
        btnTrackMenu =
            mViewOnlineFloatingLandBinding?.buttonSeven ?: mViewOnlineFloatingBinding?.buttonEight
        btnGroup = mViewOnlineFloatingLandBinding?.buttonTwo ?: mViewOnlineFloatingBinding?.buttonTwo
        btnGroupOverview =
            mViewOnlineFloatingLandBinding?.buttonThree ?: mViewOnlineFloatingBinding?.buttonThree
        tvSearch = mViewOnlineFloatingLandBinding?.textView ?: mViewOnlineFloatingBinding?.textView
        // Only the portrait binding is read here, so btnHome stays null in landscape.
        btnHome = mViewOnlineFloatingBinding?.buttonFour
        showMapSwitch(true)
        showOverview(false)
        showGroup(true)
        showTrackMenu(true)
        showSetting(true)
        showCompass(true)
        showLocation(true)
        showSearchView(true)
        tvSearch?.setOnClickListener {
            // Without a last known point, search shows a toast and does not open.
            if (!MapManager.hasLastPoint) {
                XPopupUtil.showToastRes(R.string.location_error)
                return@setOnClickListener
            }
            onAfterProceed {
                midetoMapView?.let { mapView ->
                    mapView.startView(SearchView(context, land = land))
                }
            }
        }
        // In the restricted state, search is hidden and the guidelines move as they do when
        // tracking starts. The margin setters only act on the portrait binding, so in landscape
        // only the search flag changes.
        if (LocationStats.isRestricted()) {
            showSearchView(false)
            if (!GroupUtil.isConnected()) {
                setMarginTop(R.dimen.dp_0)
            }
            setMarginBottom(R.dimen.dp_106)
        }
    }

    override fun onAttachedToWindow() {
        // Registration is tied to the window lifecycle, so events arrive only while the view is
        // attached; registering the same subscriber twice makes EventBus throw.
        EventBus.getDefault().register(this)
        super.onAttachedToWindow()
    }

    override fun onDetachedFromWindow() {
        EventBus.getDefault().unregister(this)
        super.onDetachedFromWindow()
    }

    /**
     * Runs on the main thread, so binding flags and visibility can be changed directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {
        when (event.type) {
            EventType.START_TRACKING -> {
                showMapSwitch(false)
                showSearchView(false)
                if (!GroupUtil.isConnected()) {
                    setMarginTop(R.dimen.dp_0)
                }
                // Tracking hides search and the map switch and moves the bottom guideline up to
                // dp_106. The top guideline drops to dp_0 only when the group is not connected.
                setMarginBottom(R.dimen.dp_106)
            }
            EventType.STOP_TRACKING -> {
                showMapSwitch(true)
                L.e(TAG, "组队状态:${GroupUtil.isConnected()}")
                // With the group connected, search stays as it was, and the top guideline goes to
                // dp_80 instead of dp_58.
                if (!GroupUtil.isConnected()) {
                    showSearchView(true)
                    setMarginTop(R.dimen.dp_58)
                } else {
                    setMarginTop(R.dimen.dp_80)
                }
                setMarginBottom(R.dimen.dp_50)
            }
            EventType.SETTING_GROUP_DESTINATION_START -> {
                // The whole overlay is hidden while a group destination is being set. It comes
                // back on cancel or success.
                visibility = GONE
            }
            EventType.SETTING_GROUP_DESTINATION_CANCEL, EventType.SETTING_GROUP_DESTINATION_SCCUESS -> {
                visibility = VISIBLE
            }
            else -> {}
        }
    }

    override fun onStart() {
        super.onStart()
    }

    /**
     * Acts only on the portrait binding; in landscape the call does nothing. The dimension is
     * converted to whole pixels.
     */
    fun setMarginBottom(@DimenRes id: Int) {
        mViewOnlineFloatingBinding?.guidelineOne?.setGuidelineEnd(resources.getDimensionPixelSize(id))
    }

    fun setMarginTop(@DimenRes id: Int) {
        mViewOnlineFloatingBinding?.guidelineTwo?.setGuidelineBegin(resources.getDimensionPixelSize(id))
    }

    /**
     * Sets both the normal and pressed drawables on each binding. Setting the absent binding is
     * skipped by the safe call.
     */
    fun setTrackingDrawable(@DrawableRes idNormal: Int, @DrawableRes idPressed: Int) {
        mViewOnlineFloatingBinding?.drawableOne = ContextCompat.getDrawable(context, idNormal)
        mViewOnlineFloatingBinding?.drawableTwo = ContextCompat.getDrawable(context, idPressed)
        mViewOnlineFloatingLandBinding?.drawableOne = ContextCompat.getDrawable(context, idNormal)
        mViewOnlineFloatingLandBinding?.drawableTwo = ContextCompat.getDrawable(context, idPressed)
    }

    /**
     * Each TrackingMode selects one normal and pressed drawable pair. The when expression covers
     * all three modes listed here.
     */
    override fun setTrackingDrawable(trackingMode: TrackingMode) {
        when (trackingMode) {
            TrackingMode.NO_TRACKING -> {
                setTrackingDrawable(R.drawable.ic_no_tracking_normal, R.drawable.ic_no_tracking_pressed)
            }
            TrackingMode.TRACKING -> {
                setTrackingDrawable(R.drawable.ic_tracking_normal, R.drawable.ic_tracking_pressed)
            }
            TrackingMode.TRACKING_NORTH -> {
                setTrackingDrawable(R.drawable.ic_tracking_north_normal, R.drawable.ic_tracking_north_pressed)
            }
        }
    }

    fun showCompass(show: Boolean) {
        mViewOnlineFloatingBinding?.flagOne = show
        mViewOnlineFloatingLandBinding?.flagOne = show
    }

    fun showGroup(show: Boolean) {
        // The group button shows only when show is true and groupMode is ONLINE or BOTH. For
        // example, showGroup(true) with any other mode still writes false.
        mViewOnlineFloatingBinding?.flagTwo =
            (show && (MapManager.groupMode == ShowGroupMode.ONLINE || MapManager.groupMode == ShowGroupMode.BOTH))
        mViewOnlineFloatingLandBinding?.flagTwo =
            (show && (MapManager.groupMode == ShowGroupMode.ONLINE || MapManager.groupMode == ShowGroupMode.BOTH))
    }

    fun showGroupInfo(show: Boolean) {
        // True sets the top guideline to dp_58, and false sets it to dp_74.
        setMarginTop(if (show) R.dimen.dp_58 else R.dimen.dp_74)
    }

    fun showGroupType(show: Boolean) {
        // Group type view swaps search and the map switch for the overview button. Hiding it again
        // restores them, but a restricted state keeps search hidden with a top margin of dp_0.
        if (show) {
            showSearchView(false)
            showMapSwitch(false)
            showOverview(true)
            setMarginTop(R.dimen.dp_58)
        } else {
            showMapSwitch(true)
            showOverview(false)
            if (LocationStats.isRestricted()) {
                showSearchView(false)
                setMarginTop(R.dimen.dp_0)
            } else {
                showSearchView(true)
                setMarginTop(R.dimen.dp_58)
            }
        }
    }

    override fun showHome(show: Boolean) {
        // Only the portrait layout has a home flag. This is why the landscape flag numbers below
        // run one lower than the portrait ones.
        mViewOnlineFloatingBinding?.flagThree = show
    }

    fun showLocation(show: Boolean) {
        mViewOnlineFloatingBinding?.flagFour = show
        mViewOnlineFloatingLandBinding?.flagThree = show
    }

    fun showMapSwitch(show: Boolean) {
        // The map switch appears only when MapManager.followEnabled is true, whatever show says.
        mViewOnlineFloatingBinding?.flagFive = (show && MapManager.followEnabled)
        mViewOnlineFloatingLandBinding?.flagFour = (show && MapManager.followEnabled)
    }

    fun showOverview(show: Boolean) {
        mViewOnlineFloatingBinding?.flagSix = show
        mViewOnlineFloatingLandBinding?.flagFive = show
    }

    fun showSearchView(show: Boolean) {
        mViewOnlineFloatingBinding?.flagSeven = show
        mViewOnlineFloatingLandBinding?.flagSix = show
    }

    fun showSetting(show: Boolean) {
        mViewOnlineFloatingBinding?.flagEight = show
        mViewOnlineFloatingLandBinding?.flagSeven = show
    }

    fun showTrackMenu(show: Boolean) {
        // Like showGroup, this needs trackMode ONLINE or BOTH before the track menu can appear.
        mViewOnlineFloatingBinding?.flagNine =
            (show && (MapManager.trackMode == ShowTrackMode.ONLINE || MapManager.trackMode == ShowTrackMode.BOTH))
        mViewOnlineFloatingLandBinding?.flagEight =
            (show && (MapManager.trackMode == ShowTrackMode.ONLINE || MapManager.trackMode == ShowTrackMode.BOTH))
    }

    companion object {
        private const val TAG = "OnlineFloatingView"
    }
}
