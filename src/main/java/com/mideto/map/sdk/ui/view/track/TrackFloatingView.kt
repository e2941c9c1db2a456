/*
 * Shows floating tracking controls over a map view, inflating a landscape or portrait layout and
 * driving whichever binding exists through null-safe calls. Clicks act on LocationStats directly
 * (pause, stop) or open screens on midetoMapView through invokeWithCode and notifyStateChange.
 * EventBus messages, received only while attached, switch the UI between idle and tracking, toggle
 * the menu and the whole view, and refresh the figures. showTrackBarTime times the landscape bar's
 * auto-collapse and showMenuTime debounces menu changes.
 */
package com.mideto.map.sdk.ui.view.track

import android.content.Context
import android.view.View
import androidx.databinding.ViewDataBinding
import com.mideto.map.sdk.R
import com.mideto.map.sdk.databinding.ViewTrackFloatingBinding
import com.mideto.map.sdk.databinding.ViewTrackFloatingLandBinding
import com.mideto.map.sdk.ui.view.CustomView
import com.mapbox.geojson.Feature
import com.mapbox.maps.MapView
import com.mapbox.maps.MapboxMap
import app.dialog.SizeFormat
import app.binding.ids.invokeWithCode
import app.binding.ids.loadUserInfo
import app.binding.ids.notifyStateChange
import app.event.EventType
import app.event.MessageEvent
import net.fennora.carman.utils.L
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.group.DistanceUtils
import app.group.LocationStats
import app.group.MapSettings
import java.util.Date

class TrackFloatingView(
    context: Context,
    val mapView: MapView,
    internal val land: Boolean = true
) :
    CustomView<ViewDataBinding>(context) {
    /**
     * Only one of these is set, chosen by land, so all later access uses ?. on both.
     */
    private var viewTrackFloatingBindingLand: ViewTrackFloatingLandBinding? = null
    private var viewTrackFloatingBinding: ViewTrackFloatingBinding? = null
    lateinit var mapboxMap: MapboxMap
    var showMenuState: Boolean = false
    /**
     * Epoch milliseconds of the last applied showMenu call; starting at 0 makes the first call
     * pass the 200 ms debounce.
     */
    var showMenuTime: Long = 0
    /**
     * Set in init; returns true for every source, matched or not.
     */
    var onMapClickCallback: (String, Feature, String?) -> Boolean
    /**
     * Epoch milliseconds of the last interaction with the tracking bar; the tracking callback
     * collapses the landscape bar once more than 5 s have passed since it.
     */
    var showTrackBarTime: Long = Date().time


    init {
        inflate(if (land) R.layout.view_track_floating_land else R.layout.view_track_floating)
        if (land) {
            viewTrackFloatingBindingLand = mBinding as ViewTrackFloatingLandBinding
        } else {
            viewTrackFloatingBinding = mBinding as ViewTrackFloatingBinding
        }
        mapboxMap = mapView.mapboxMap
        initView()
        onMapClickCallback = { source: String, point: Feature, id: String? ->
            when (source) {
                "track_source" -> id?.let {
                    midetoMapView?.showTrackDetail(it)
                }

                "point_source" -> id?.let {
                    midetoMapView?.showWayPointDetail(it)
                }

                "routes", "trail_source" -> {
                    midetoMapView?.showTrailDetail(point)
                }

            }
            true
        }
    }

    fun initView() {
        showMenu(false)
        viewTrackFloatingBinding?.tracking = false
        viewTrackFloatingBindingLand?.tracking = false

        // Any tap on the landscape info bar or expand button resets showTrackBarTime, so the 5 s
        // auto-collapse counts from this tap, then flips expanded.
        fun clickTrack(view: View?) {
            showTrackBarTime = Date().time
            viewTrackFloatingBindingLand?.let {
                it.expanded = !it.expanded!!
            }
        }

        viewTrackFloatingBindingLand?.trackInfoBar?.setOnClickListener {
            clickTrack(it)
        }
        viewTrackFloatingBindingLand?.expandButton?.setOnClickListener {
            clickTrack(it)
        }

        viewTrackFloatingBinding?.startTrackButton?.setOnClickListener {
            invokeWithCode(1) {
                showMenu(false)
                // StartTrackingAction checks for a last point and a running track before posting
                // START_TRACKING, whose handler below updates this view.
                notifyStateChange(false) { StartTrackingAction() }
            }
        }
        viewTrackFloatingBindingLand?.startTrackButton?.setOnClickListener {
            invokeWithCode(1) {
                showMenu(false)
                notifyStateChange(false) { StartTrackingAction() }
            }
        }

        viewTrackFloatingBinding?.wayPointButton?.setOnClickListener {
            invokeWithCode(1) {
                showMenu(false)
                notifyStateChange(false) { midetoMapView?.showWayPointEdit() }
            }
        }
        viewTrackFloatingBindingLand?.wayPointButton?.setOnClickListener {
            invokeWithCode(1) {
                showMenu(false)
                notifyStateChange(false) { midetoMapView?.showWayPointEdit() }
            }
        }

        viewTrackFloatingBinding?.savedDataButton?.setOnClickListener {
            invokeWithCode(1) {
                showMenu(false)
                notifyStateChange(false) { midetoMapView?.startView(SavedDataView(context, null, land)) }
            }
        }
        viewTrackFloatingBindingLand?.savedDataButton?.setOnClickListener {
            invokeWithCode(1) {
                showMenu(false)
                notifyStateChange(false) { midetoMapView?.startView(SavedDataView(context, null, land)) }
            }
        }

        viewTrackFloatingBinding?.exploreButton?.setOnClickListener {
            invokeWithCode(1) {
                // Explore opens only from inside the loadUserInfo callback, whose three arguments
                // are ignored, and unlike the other buttons passes true to notifyStateChange.
                loadUserInfo( { source, item, id ->
                    showMenu(false)
                    notifyStateChange(true) {
                        midetoMapView?.startView(ExploreView(context,null,land))
                    }

                })
            }
        }
        viewTrackFloatingBindingLand?.exploreButton?.setOnClickListener {
            invokeWithCode(1) {
                loadUserInfo( { source, item, id ->
                    showMenu(false)
                    notifyStateChange(true) {
                        midetoMapView?.startView(ExploreView(context,null,land))
                    }

                })
            }
        }



        viewTrackFloatingBinding?.pauseButton?.setOnClickListener {
            showTrackBarTime = Date().time
            // Toggles in LocationStats, then mirrors its new state into both bindings.
            LocationStats.togglePause()
            viewTrackFloatingBinding?.paused = LocationStats.isPaused()
            viewTrackFloatingBindingLand?.paused = LocationStats.isPaused()
        }
        viewTrackFloatingBindingLand?.pauseButton?.setOnClickListener {
            showTrackBarTime = Date().time
            LocationStats.togglePause()
            viewTrackFloatingBinding?.paused = LocationStats.isPaused()
            viewTrackFloatingBindingLand?.paused = LocationStats.isPaused()
        }

        viewTrackFloatingBinding?.stopButton?.setOnClickListener {
            // Stopping only calls LocationStats; the tracking flags are cleared in the
            // STOP_TRACKING branch of onMessageEvent, not here.
            LocationStats.stopTracking()
        }
        viewTrackFloatingBindingLand?.stopButton?.setOnClickListener {
            LocationStats.stopTracking()
        }
        viewTrackFloatingBindingLand?.landStopButton?.setOnClickListener {
            LocationStats.stopTracking()
        }


        // Any touch on this view closes an open menu; returning false leaves the touch unconsumed
        // so normal handling continues.
        this.setOnTouchListener { _, _ ->
            if (showMenuState) {
                showMenu(false)
            }
            false
        }
        // Restores the tracking UI when built during a running track; figures are filled directly
        // because bus registration comes only on attach, so this view misses the event posted
        // here.
        if (LocationStats.isTracking()) {
            viewTrackFloatingBinding?.tracking = true
            viewTrackFloatingBindingLand?.tracking = true
            viewTrackFloatingBindingLand?.expanded = true
            showTrackBarTime = Date().time
            viewTrackFloatingBinding?.paused = LocationStats.isPaused()
            viewTrackFloatingBindingLand?.paused = LocationStats.isPaused()
            showTrackingTimeAndDistance()
            EventBus.getDefault().post(MessageEvent(EventType.SHOW_TRACKING_ROUTE))

        }
    }

    override fun onAttachedToWindow() {
        EventBus.getDefault().register(this)
        super.onAttachedToWindow()
    }

    override fun onDetachedFromWindow() {
        EventBus.getDefault().unregister(this)
        super.onDetachedFromWindow()
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {
        when (event.type) {

            // The whole view is hidden while a group destination is being set and shown again
            // after success or cancel.
            EventType.SETTING_GROUP_DESTINATION_START -> visibility = View.GONE

            EventType.SETTING_GROUP_DESTINATION_SCCUESS ->

                visibility = View.VISIBLE

            EventType.SETTING_GROUP_DESTINATION_CANCEL ->

                visibility = View.VISIBLE

            EventType.SHOW_TRACK_MENU ->

                showMenu(true)

            EventType.START_TRACKING -> {
                // The UI switches to tracking, unpaused and expanded on every START_TRACKING, but
                // LocationStats is started only if it is not already tracking.
                showMenu(false)
                viewTrackFloatingBinding?.tracking = true
                viewTrackFloatingBinding?.paused = false
                viewTrackFloatingBindingLand?.tracking = true
                viewTrackFloatingBindingLand?.expanded = true
                viewTrackFloatingBindingLand?.trackFinished = false
                showTrackBarTime = Date().time
                viewTrackFloatingBindingLand?.paused = false
                if (!LocationStats.isTracking()) {

                    LocationStats.startTracking {
                        // Each time LocationStats invokes this callback, the posted event returns
                        // to this handler and refreshes the duration and distance text.
                        EventBus.getDefault().post(MessageEvent(EventType.SHOW_TRACKING_ROUTE))
                        // Collapse the expanded landscape bar once it has been shown for 5 seconds
                        if (land) {
                            if (viewTrackFloatingBindingLand?.expanded == true) {
                                // Strictly more than 5,000 ms: with showTrackBarTime at 10,000, a
                                // callback at 15,001 collapses the bar and one at 15,000 leaves
                                // it.
                                if (Date().time - showTrackBarTime > 5 * 1000L) {
                                    viewTrackFloatingBindingLand?.expanded = false
                                }
                            }
                        }
                    }

                }
            }

            EventType.STOP_TRACKING -> {

                // Only the tracking flag is cleared; paused, expanded and the shown figures stay
                // as they were.
                viewTrackFloatingBinding?.tracking = false
                viewTrackFloatingBindingLand?.tracking = false
            }

            EventType.SHOW_TRACKING_ROUTE -> {
                showTrackingTimeAndDistance()
            }
            else -> {}
        }
    }


    fun showMenu(show: Boolean) {
        // Calls within 200 ms of the last applied call are dropped whatever show is: after
        // showMenu(true) at 1,000 ms, showMenu(false) at 1,150 is ignored and at 1,250 it applies,
        // also collapsing an expanded landscape bar.
        if (Date().time - showMenuTime < 200) {
            return
        }
        showMenuState = show
        viewTrackFloatingBinding?.menuVisible = show
        viewTrackFloatingBindingLand?.menuVisible = showMenuState
        showMenuTime = Date().time
        if (land) {
            if (viewTrackFloatingBindingLand?.expanded == true) {
                viewTrackFloatingBindingLand?.expanded = false
            }

        }

    }


    fun showTrackingTimeAndDistance() {
        viewTrackFloatingBinding?.durationText = DistanceUtils.formatDuration(LocationStats.trackedDuration())
        viewTrackFloatingBindingLand?.durationText =
            DistanceUtils.formatDuration(LocationStats.trackedDuration())
        // trackedDistance is treated as kilometres: it is shown with a km suffix in metric mode
        // and converted with kmToMiles before the mi suffix otherwise.
        val distance = if (!MapSettings.usesMetricUnits()) {
            SizeFormat.formatDecimal(
                DistanceUtils.kmToMiles(LocationStats.trackedDistance()),
                1,
                0
            ) + "mi"
        } else {
            SizeFormat.formatDecimal(
                LocationStats.trackedDistance(),
                1,
                0
            ) + "km"
        }

        viewTrackFloatingBinding?.distanceText = distance
        viewTrackFloatingBindingLand?.distanceText = distance
        L.e(TAG, "time: ${LocationStats.trackedDuration()} distance: ${LocationStats.trackedDistance()}")
    }

    companion object {
        private const val TAG = "TrackFloatingView"
    }
}
