/*
 * Shows a floating destination panel over a Mapbox map in one of two modes. In setting mode the
 * user pans the map, and after each pan the camera center is reverse-geocoded; confirming posts
 * that result over EventBus. Otherwise the panel shows the group's current destination, draws its
 * marker and offers a Go button that posts a route request. The `land` flag picks the layout, and
 * the controls are taken from whichever binding was inflated. The view listens on EventBus only
 * while attached, and it closes on cancel, success, delete and member show or hide events.
 */
package com.mideto.map.sdk.ui.view.group

import com.mapbox.maps.plugin.gestures.gestures
import app.group.toPoint
import app.group.toSearchResultItem
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.ViewDataBinding
import com.mideto.map.sdk.R
import com.mideto.map.sdk.databinding.ViewGroupDestinationFloatingBinding
import com.mideto.map.sdk.databinding.ViewGroupDestinationFloatingLandBinding
import com.mideto.map.sdk.entity.SearchResultItem
import com.mideto.map.sdk.ui.view.CustomView
import com.mideto.map.sdk.ui.view.search.SearchView
import com.mapbox.android.gestures.MoveGestureDetector
import com.mapbox.maps.MapView
import com.mapbox.maps.MapboxMap
import com.mapbox.maps.plugin.gestures.OnMoveListener
import app.binding.ids.onAfterProceed
import app.binding.ids.MapManager
import app.dialog.XPopupUtil
import app.event.EventType
import app.event.MessageEvent
import app.group.AppConfig
import app.group.GroupUtil
import app.group.MapSearchEngine
import app.group.MarkerDrawables
import app.group.clearDestination
import app.group.showDestination
import net.fennora.carman.utils.TranslucentStatusUtil
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.Date

/**
 * `settingMode` switches between picking and viewing a destination, `land` selects the layout, and
 * `isOffline` only drives the expanded state of the land binding.
 */
@SuppressLint("ClickableViewAccessibility")
class GroupDestinationFloatingView(
    context: Context,
    val mapView: MapView,
    private val settingMode: Boolean = false,
    private val isOffline: Boolean = false, // 离线车队
    private val land: Boolean = true
) : CustomView<ViewDataBinding>(context) {
    /**
     * Time in milliseconds of the last pan end, which `searchRunnable` reads so that only the
     * latest of overlapping delayed runs queries.
     */
    private var startTime = Date().time

    /**
     * Last reverse-geocoded result, null until the first query returns; confirm clicks are ignored
     * while it is null.
     */
    private var searchResultItem: SearchResultItem? = null

    /**
     * Registered only in setting mode and removed again in `finish`.
     */
    private var onMoveListener = object : OnMoveListener {
        override fun onMoveBegin(detector: MoveGestureDetector) {
            // Disables confirm and blanks the labels while panning, so the previous address cannot
            // be confirmed for a new position.
            btnOk?.setEnabled(false)
            portBinding?.setSubtitle(null)
            landBinding?.setSubtitle(null)
            portBinding?.setTitle(null)
            landBinding?.setTitle(null)
        }

        override fun onMove(detector: MoveGestureDetector): Boolean {
            // Returning false leaves the pan to the map's own handling.
            return false
        }

        override fun onMoveEnd(detector: MoveGestureDetector) {
            startTime = Date().time

            // Debounce example: a pan ends at 0 ms and another at 600 ms; the first runnable fires
            // at 1000, sees 400 elapsed and skips; the second fires at 1600, sees 1000 and
            // queries.
            postDelayed(searchRunnable, 1000)
        }
    }

    /**
     * Exactly one of these two bindings is non-null, depending on `land`.
     */
    private var portBinding: ViewGroupDestinationFloatingBinding? = null
    private var landBinding: ViewGroupDestinationFloatingLandBinding? = null
    private var tvSearch: TextView? = null
    private var btnClose: ImageButton? = null
    private var ivDestination: ImageView? = null
    private var vgGroupDestination: ConstraintLayout? = null
    private var btnOk: TextView? = null

    private var mapboxMap: MapboxMap

    init {
        inflate(if (land) R.layout.view_group_destination_floating_land else R.layout.view_group_destination_floating)
        // The cast matches the layout inflated on the line above, so each branch casts to its own
        // binding type.
        if (land) landBinding = mBinding as ViewGroupDestinationFloatingLandBinding
        else portBinding = mBinding as ViewGroupDestinationFloatingBinding

        if (AppConfig.isTranslucentStatus && context is Activity) {
            TranslucentStatusUtil.applyStatusBarMargin(mBinding.root.findViewById(R.id.tv_search), 0)
        }

        // The elvis chains pick the control from whichever binding exists.
        tvSearch = portBinding?.tvSearch ?: landBinding?.tvSearch
        btnClose = portBinding?.ivBack ?: landBinding?.ivBack
        ivDestination = portBinding?.ivDestination ?: landBinding?.ivDestination
        ivDestination?.setImageBitmap(
            MarkerDrawables.createVectorBitmap(
                context,
                R.drawable.ic_destination, R.dimen.dp_18, R.dimen.dp_50
            )
        )
        vgGroupDestination = portBinding?.vgGroupDestination ?: landBinding?.vgGroupDestination
        btnOk = portBinding?.btnOk ?: landBinding?.btnOk

        // Assigned here before `initView`, which reads it.
        mapboxMap = mapView.mapboxMap

        initView()
    }

    fun initView() {
        // 返回按钮
        btnClose?.setOnClickListener {
            if (settingMode) EventBus.getDefault().post(MessageEvent(EventType.SETTING_GROUP_DESTINATION_CANCEL))
            else finish()
        }

        portBinding?.setExpanded(settingMode)
        // In the land layout, selected follows `settingMode` and expanded follows `isOffline`; in
        // the portrait layout, expanded follows `settingMode`.
        landBinding?.setSelected(settingMode)
        landBinding?.setExpanded(isOffline)

        if (settingMode) {
            // Queries once immediately, so the starting center gets an address without any pan.
            queryFromCenter()

            btnOk?.setText(R.string.group_destination_confirm)
            btnOk?.setEnabled(false)

            mapView.gestures.addOnMoveListener(onMoveListener)

            btnOk?.setOnClickListener {
                if (searchResultItem == null) return@setOnClickListener
                EventBus.getDefault().post(
                    MessageEvent(EventType.SETTING_GROUP_DESTINATION_SCCUESS).setSerializable(searchResultItem!!)
                )
            }

            // Returning true consumes touches on the panel itself.
            vgGroupDestination?.setOnTouchListener { it, e ->
                return@setOnTouchListener true
            }
        } else {
            btnOk?.setText(R.string.go)

            // If there is no group or no destination, the labels stay empty and Go gets no click
            // listener.
            val group = GroupUtil.group
            if (group != null) {
                val destination = group.destination
                if (destination != null) {
                    portBinding?.setSubtitle(destination.name)
                    landBinding?.setSubtitle(destination.name)
                    portBinding?.setTitle(destination.descriptionText)
                    landBinding?.setTitle(destination.descriptionText)

                    btnOk?.setOnClickListener {
                        // Routing needs a known current location; without one, a toast is shown
                        // instead.
                        if (!MapManager.hasLastPoint) {
                            XPopupUtil.showToastRes(R.string.location_error)
                        } else {
                            onAfterProceed {
                                EventBus.getDefault().post(
                                    MessageEvent(EventType.GO_SEARCH_ROUTE)
                                        .setSerializable(destination.toSearchResultItem())
                                )
                                finish()
                            }
                        }
                    }

                    val coordinate = destination.coordinate
                    if (coordinate != null) {
                        val point = coordinate.toPoint()
                        // The marker is drawn only when the coordinate converts to a point, and
                        // `finish` clears it under the same condition.
                        if (point != null) {
                            mapboxMap.style?.showDestination(point, true)
                        }
                    }
                }
            }

            // In view mode any touch on this view closes it; returning false does not consume the
            // touch.
            setOnTouchListener { it, e ->
                finish()
                return@setOnTouchListener false
            }
        }

        // 搜索
        tvSearch?.setOnClickListener {
            if (!MapManager.hasLastPoint) {
                XPopupUtil.showToastRes(R.string.location_error)
                return@setOnClickListener
            }
            // Search also requires a known location, and it opens in group mode with the same
            // orientation as this panel.
            midetoMapView?.startView(SearchView(context, group = true, land = land))
        }
    }

    /**
     * Undoes what `initView` set up: setting mode removes the move listener, and view mode clears
     * the destination marker.
     */
    override fun finish() {
        super.finish()

        if (settingMode) {
            mapView.gestures.removeOnMoveListener(onMoveListener)
        } else {
            val group = GroupUtil.group
            if (group != null) {
                val destination = group.destination
                if (destination != null) {
                    val coordinate = destination.coordinate
                    if (coordinate != null) {
                        val point = coordinate.toPoint()
                        if (point != null) {
                            mapboxMap.style?.clearDestination()
                        }
                    }
                }
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Registration follows window attachment, so events arrive only while the view is on
        // screen and stop after detach.
        EventBus.getDefault().register(this)
    }

    override fun onBackPressed(): Boolean {
        if (settingMode) {
            // This cancel event also reaches this view's own subscriber, which calls `finish`,
            // before the default back handling runs.
            EventBus.getDefault().post(MessageEvent(EventType.SETTING_GROUP_DESTINATION_CANCEL))
        }
        return super.onBackPressed()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {
        when (event.type) {
            // Any end of destination setting, whether cancel, success or delete, closes the panel.
            EventType.SETTING_GROUP_DESTINATION_CANCEL, EventType.SETTING_GROUP_DESTINATION_SCCUESS, EventType.SETTING_GROUP_DESTINATION_DELETE -> {
                finish()
            }

            EventType.SHOW_GROUP_MEMBER, EventType.HIDE_GROUP_MEMBER -> {
                if (settingMode) {
                    // Setting mode broadcasts a cancel instead of closing silently, and this view
                    // then closes through the branch above.
                    EventBus.getDefault().post(MessageEvent(EventType.SETTING_GROUP_DESTINATION_CANCEL))
                } else {
                    finish()
                }
            }

            else -> {}
        }
    }

    /**
     * Posted one second after each pan ends; a run queries only if no later pan end has moved
     * `startTime` forward.
     */
    private val searchRunnable = Runnable {
        if (Date().time - startTime >= 1000) {
            queryFromCenter()
        }
    }

    fun queryFromCenter() {
        val centerGeo = mapboxMap.cameraState.center
        val center = mapboxMap.cameraState.center
        // `centerGeo` and `center` are read from the same camera state, so they hold the same
        // point.
        MapSearchEngine.reverseGeocode(center) { item ->
            searchResultItem = item
            // Overwrites the geocoder's coordinate with the exact camera center, so confirming
            // uses the point the user aimed at.
            searchResultItem?.coordinate = centerGeo
            // Confirm is enabled only after a result has been stored.
            btnOk?.setEnabled(true)
            portBinding?.setSubtitle(item.name)
            landBinding?.setSubtitle(item.name)
            portBinding?.setTitle(item.descriptionText)
            landBinding?.setTitle(item.descriptionText)
        }
    }
}
