/*
 * Hosts a map view and keeps its camera, its mode controls and the screens over it in step. The
 * constructor inflates the layout, wires the compass, drag and tap handling, shares one location
 * provider through MapManager, and starts in online mode. Switching mode swaps the floating
 * control view in the top panel and reloads the map style. While a tracking mode is on, location
 * and bearing updates move the camera; a drag turns tracking off, and a 1 s timer runs a restore
 * job once more than 7 s have passed since the last drag. Screens opened by calls or bus events
 * stack in the content panel, and the host's lifecycle calls reach every view returned by
 * screens().
 */
package com.mideto.map.sdk.ui.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import androidx.core.view.children
import androidx.databinding.DataBindingUtil
import app.binding.ids.MapManager
import app.dialog.XPopupUtil
import app.event.EventType
import app.event.MessageEvent
import app.group.GroupUtil
import app.group.LocationStats
import app.group.MapSearchEngine
import app.group.MapSettings
import app.group.MarkerDrawables
import app.group.addLocalTrails
import app.group.addMapImages
import app.group.fitLineFeature
import app.group.loadMapStyle
import app.group.loadOfflineStyle
import app.group.queryFeaturesAt
import app.group.setDefaultLocationPuck
import app.group.setTrafficVisibility
import app.group.showTrackingLine
import app.group.showTrack
import app.group.showPoints
import app.group.switch3dMode
import app.search.TrackRepository
import app.search.WayPointRepository
import com.mapbox.api.directions.v5.models.DirectionsRoute
import com.mapbox.geojson.Feature
import com.mapbox.geojson.LineString
import com.mapbox.geojson.Point
import com.mapbox.maps.CameraOptions
import com.mapbox.maps.EdgeInsets
import com.mapbox.maps.MapView
import com.mapbox.maps.MapboxMap
import com.mapbox.maps.Style
import com.mapbox.maps.plugin.animation.MapAnimationOptions
import com.mapbox.maps.plugin.animation.flyTo
import com.mapbox.maps.plugin.gestures.OnMoveListener
import com.mapbox.maps.plugin.gestures.addOnMapClickListener
import com.mapbox.maps.plugin.gestures.gestures
import com.mapbox.maps.plugin.locationcomponent.OnIndicatorBearingChangedListener
import com.mapbox.maps.plugin.locationcomponent.OnIndicatorPositionChangedListener
import com.mapbox.maps.plugin.locationcomponent.location
import com.mapbox.android.gestures.MoveGestureDetector
import com.mideto.map.sdk.R
import com.mideto.map.sdk.databinding.ViewMidetoMapBinding
import com.mideto.map.sdk.db.server.MapTrackDataService
import com.mideto.map.sdk.entity.SearchResultItem
import com.mideto.map.sdk.enums.PreviewMapType
import com.mideto.map.sdk.enums.ShowTrackMode
import com.mideto.map.sdk.enums.TrackingMode
import com.mideto.map.sdk.ui.view.common.PreviewMapView
import com.mideto.map.sdk.ui.view.group.GroupListView
import com.mideto.map.sdk.ui.view.search.SearchResultView
import com.mideto.map.sdk.ui.view.search.SearchRouteView
import com.mideto.map.sdk.ui.view.group.GroupDestinationFloatingView
import com.mideto.map.sdk.ui.view.group.GroupFloatingView
import com.mideto.map.sdk.ui.view.track.TrackFloatingView
import com.mideto.map.sdk.ui.view.track.WayPointEditView
import net.fennora.carman.utils.L
import net.fennora.carman.utils.TranslucentStatusUtil
import navigation.DirectionsClient
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.io.File
import java.util.Date
import java.util.Timer
import java.util.TimerTask

/**
 * The map screen that the app's map pages and the car's map layers host: the map, the floating
 * controls of the current mode (online, offline or navigation), the track panel, and the screens
 * that open over the map (search, routes, tracks, groups, settings), stacked in its content panel
 * so that back closes the topmost one.
 *
 * @param headless drawn for the car's screen rather than the phone's (no status bar handling)
 * @param land the landscape layouts
 */
class MidetoMapView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    val headless: Boolean = false,
    val land: Boolean = false
) : FrameLayout(context, attrs) {

    companion object {
        private const val TAG = "MidetoMapView"
    }

    /** Captured once: the sub-views compare their map's identity with it. */
    val identity = hashCode()

    /**
     * Inflated with this view as the parent and attached at once, so every panel referenced below
     * exists before init runs.
     */
    private val mBinding: ViewMidetoMapBinding =
        DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.view_mideto_map, this, true)
    val mapView: MapView = mBinding.mapView
    val mapboxMap: MapboxMap = mapView.getMapboxMap()

    /** The floating controls of the current mode (OnlineFloatingView, OfflineFloatingView or NavigationView). */
    var mFloatingView: FloatingView<*>? = null
        private set
    private var trackFloatingView: TrackFloatingView? = null
    var isOffline = false
        private set

    /** Whether the floating layer is the navigation one (a route is being followed). */
    val isNavigation: Boolean get() = mFloatingView is NavigationView
    private var started = false

    // --- what the host sets ---
    var homeButtonEvent: (() -> Unit)? = null
    var mirrorButtonEvent: (() -> Unit)? = null
    var shareImageCallback: ((File, () -> Unit) -> Unit)? = null
    var editTextAttachCallback: ((View, String, Int, () -> Unit) -> Unit)? = null
    var editTextDetachCallback: ((View) -> Unit)? = null
    var onStyleLoadedListener: (() -> Unit)? = null
    var onShowToolBarListener: ((Boolean) -> Unit)? = null
    var supportSharePlatform = false
    var immersionBar = true
    var startType = 0
    /**
     * Each widget flag is forwarded to the current floating view when it changes. setFloatingView
     * also copies it onto each new one, so a mode switch keeps the host's choice.
     */
    var showZoomWidget = true
        set(value) {
            field = value
            mFloatingView?.showZoomWidget = value
        }
    var showHomeButtonWidget = false
        set(value) {
            field = value
            mFloatingView?.showHomeButtonWidget = value
        }
    var showMirrorWidget = false
        set(value) {
            field = value
            (mFloatingView as? NavigationView)?.showMirror(value)
        }

    // --- camera following the location ---
    private var lastTime = Date().time
    private var timer: Timer? = null
    /**
     * This is true while an animated flight to the location runs. follow() ignores updates until
     * the animator's end clears it.
     */
    private var flying = false
    /**
     * Holds the mode that was active before the map was dragged, so switchTrackingMode can return
     * to it from NO_TRACKING.
     */
    var lastTrackingMode = TrackingMode.TRACKING_NORTH
    var locationBearing = 0.0
        private set
    var locationPoint: Point? = null
        private set

    /**
     * Each position update is stored, passed to MapManager, and moves the camera without animation
     * when tracking is on.
     */
    private val onIndicatorPositionChanged = OnIndicatorPositionChangedListener { point ->
        locationPoint = point
        MapManager.updateLocation(point)
        follow()
    }
    /**
     * A new bearing only matters in heading-up mode; north-up keeps bearing 0, so follow() is
     * skipped there.
     */
    private val onIndicatorBearingChanged = OnIndicatorBearingChangedListener { bearing ->
        locationBearing = bearing
        if (trackingMode == TrackingMode.TRACKING) follow()
    }

    /** The camera follows the location (heading up or north up) until the map is dragged. */
    var trackingMode: TrackingMode = TrackingMode.TRACKING_NORTH
        set(value) {
            field = value
            mFloatingView?.setTrackingDrawable(value)
            // Example: a drag sets NO_TRACKING and starts the restore timer. Any other value stops
            // the timer and flies to the location once with animation.
            if (value == TrackingMode.NO_TRACKING) startTimer() else {
                stopTimer()
                follow(animate = true)
            }
        }

    init {
        mBinding.settingView.visibility = View.GONE
        mBinding.compassButton.setOnClickListener {
            mapboxMap.flyTo(CameraOptions.Builder().bearing(0.0).build())
        }
        // The compass icon and the floating view both turn by the negative camera bearing, so they
        // counter-rotate with the map.
        mapboxMap.addOnCameraChangeListener {
            val bearing = mapboxMap.cameraState.bearing
            mBinding.rotation = -bearing.toFloat()
            mFloatingView?.rotation = -bearing
        }
        // The camera starts at the saved location at zoom 16 with north up when one is stored.
        // Otherwise it keeps the map view's default.
        MapSettings.getLocation()?.let {
            mapboxMap.setCamera(CameraOptions.Builder().center(it).zoom(16.0).bearing(0.0).build())
        }
        // the first map's location provider is the one the group's location reports follow
        MapManager.locationProvider?.let { mapView.location.setLocationProvider(it) }
            ?: run { MapManager.locationProvider = mapView.location.getLocationProvider() }
        mapView.setDefaultLocationPuck()
        mapView.location.enabled = true
        mapView.gestures.addOnMoveListener(object : OnMoveListener {
            override fun onMoveBegin(detector: MoveGestureDetector) {}

            override fun onMove(detector: MoveGestureDetector): Boolean {
                // The check keeps lastTrackingMode from being overwritten with NO_TRACKING by the
                // many onMove calls of a single drag.
                if (trackingMode != TrackingMode.NO_TRACKING) {
                    lastTrackingMode = trackingMode
                    trackingMode = TrackingMode.NO_TRACKING
                }
                // Every move restarts the 7 s count that startTimer checks.
                lastTime = Date().time
                // Returning false leaves the move to the map, so it pans as usual.
                return false
            }

            override fun onMoveEnd(detector: MoveGestureDetector) {}
        })
        // a tap on a track, waypoint or trail opens its details
        mapboxMap.addOnMapClickListener { point ->
            mapboxMap.queryFeaturesAt(point, null) { source, feature ->
                trackFloatingView?.onMapClickCallback?.invoke(source, feature, feature.id())
            }
            // Returning false leaves the click for any other listeners.
            false
        }
        // The first mode is set up while tracking is north-up, so no restore timer is started
        // here.
        setOnlineMode()
    }

    // --- modes ---

    private fun setFloatingView(view: FloatingView<*>) {
        mFloatingView?.let { mBinding.topPanel.removeView(it) }
        mFloatingView = view
        view.showZoomWidget = showZoomWidget
        view.showHomeButtonWidget = showHomeButtonWidget
        // Index 0 places the controls beneath the panel's other children.
        mBinding.topPanel.addView(view, 0)
        view.setTrackingDrawable(trackingMode)
        // Before onStart, the view is started later by onStart's loop over screens().
        if (started) view.onStart()
    }

    private fun showTrackPanel() {
        // Only one track panel is created. setOfflineMode does not add or remove it, so it stays
        // after a switch.
        if (trackFloatingView != null) return
        trackFloatingView = TrackFloatingView(context, mapView, land).also { mBinding.bottomPanel.addView(it) }
    }

    private fun setOnlineMode() {
        isOffline = false
        setFloatingView(OnlineFloatingView(context, mapView, trackingMode, land))
        // The track panel is added only when tracks are meant for the online map (ONLINE or BOTH).
        if (MapManager.trackMode == ShowTrackMode.ONLINE || MapManager.trackMode == ShowTrackMode.BOTH) showTrackPanel()
        mBinding.settingView.setOnlineMode()
        mapboxMap.loadMapStyle(context, MapSettings.getMapStyle(), MapSettings.is3DSwitch(), MapSettings.getSkinType()) { style ->
            style.addMapImages(context)
            OnlineStyleLoadedHandler(this)(style)
            style.addLocalTrails()
        }
    }

    private fun setOfflineMode() {
        isOffline = true
        setFloatingView(OfflineFloatingView(context, mapView, trackingMode))
        mBinding.settingView.setOfflineMode()
        mapboxMap.loadOfflineStyle(context) { style ->
            style.addMapImages(context)
            showTracksOn(style, ShowTrackMode.OFFLINE)
            // The offline style is always shown flat, whatever the 3D setting says.
            mapboxMap.switch3dMode(false)
            style.addLocalTrails()
        }
    }

    /** The map of the navigation: its controls replace the mode's. */
    fun setNavigationMode() {
        setFloatingView(NavigationView(context, mapView, land = land).also { it.showMirror(showMirrorWidget) })
        mBinding.settingView.setNavigationMode()
        // Setting the property runs its setter: the restore timer stops and the camera flies to
        // the location, heading up.
        trackingMode = TrackingMode.TRACKING
    }

    fun onOnlineStyleLoaded(style: Style) {
        // Marks the map ready and tells the host before the traffic and track layers are added to
        // the style.
        MapManager.mapReady = true
        onStyleLoadedListener?.invoke()
        mapboxMap.setTrafficVisibility(MapSettings.isTrafficSwitch())
        showTracksOn(style, ShowTrackMode.ONLINE)
    }

    private fun showTracksOn(style: Style, mode: ShowTrackMode) {
        // Example: with trackMode BOTH, tracks and waypoints appear on both styles. With ONLINE,
        // the offline style gets none.
        if (MapManager.trackMode == mode || MapManager.trackMode == ShowTrackMode.BOTH) {
            style.showTrack(TrackRepository.getTracks().map { it.feature })
            style.showPoints(WayPointRepository.getAll().map { it.feature })
        }
    }

    /** Online and offline map in turn. */
    fun switchMap() {
        if (isOffline) setOnlineMode() else setOfflineMode()
    }

    /** No tracking -> north up -> heading up -> north up ... */
    fun switchTrackingMode() {
        trackingMode = when (trackingMode) {
            // Returns to whichever mode the drag interrupted, not always to north-up.
            TrackingMode.NO_TRACKING -> lastTrackingMode
            TrackingMode.TRACKING_NORTH -> TrackingMode.TRACKING
            TrackingMode.TRACKING -> TrackingMode.TRACKING_NORTH
        }
    }

    private fun follow(animate: Boolean = false) {
        // Updates are dropped while a flight runs, so a new camera position does not start before
        // the 1 s animation ends.
        if (trackingMode == TrackingMode.NO_TRACKING || flying) return
        val point = locationPoint ?: return
        val camera = CameraOptions.Builder().center(point).padding(EdgeInsets(0.0, 0.0, 0.0, 0.0))
            .bearing(if (trackingMode == TrackingMode.TRACKING) locationBearing else 0.0)
        if (animate) {
            flying = true
            mapboxMap.flyTo(camera.zoom(16.0).build(), MapAnimationOptions.Builder().duration(1000).animatorListener(
                object : android.animation.AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: android.animation.Animator) {
                        flying = false
                    }
                }).build())
        } else {
            mapboxMap.setCamera(camera.build())
        }
    }

    fun setLastTime(time: Long) {
        // Lets the host push the 7 s restore window forward, as a drag does.
        lastTime = time
    }

    /** After the map was last moved by hand, the tracking mode before it comes back in 7 s. */
    fun startTimer() {
        // The guard keeps a single timer. stopTimer nulls the field so that a later call can start
        // a new one.
        if (timer != null) return
        timer = Timer().also {
            it.schedule(object : TimerTask() {
                override fun run() {
                    // The task runs on the Timer's thread every 1000 ms after a 1000 ms delay.
                    // Work on the map is posted to the UI thread. Example: a drag at t = 0 is
                    // first seen as old enough at the 8 s tick (8000 > 7000).
                    if (Date().time - lastTime > 7000) post {
                        // The mode is checked again on the UI thread because it may have changed
                        // between the tick and the post.
                        if (trackingMode == TrackingMode.NO_TRACKING) RestoreTrackingModeJob(this@MidetoMapView)()
                    }
                }
            }, 1000, 1000)
        }
    }

    private fun stopTimer() {
        timer?.cancel()
        timer = null
    }

    // --- the screens over the map ---

    /** Opens a screen over the map; back closes the topmost screen first. */
    fun startView(view: CustomView<*>) {
        // Screens are added last, so the newest lies on top and is the first to receive back.
        mBinding.contentPanel.addView(view, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        onShowToolBarListener?.invoke(false)
        view.setToolbarView()
        // A screen opened before onStart is started by the host's onStart loop instead.
        if (started) view.onStart()
    }

    fun goSetting() {
        mBinding.settingView.visibility = View.VISIBLE
        // The settings view lives outside the content panel. It is started here whether or not the
        // map has been started.
        mBinding.settingView.onStart()
    }

    fun showTrackDetail(id: String) =
        startView(PreviewMapView(context, type = PreviewMapType.TRACK, id = id, isOffline = isOffline, land = land))

    fun showWayPointDetail(id: String) =
        startView(PreviewMapView(context, type = PreviewMapType.POINT, id = id, isOffline = isOffline, land = land))

    fun showTrailDetail(feature: Feature) =
        startView(PreviewMapView(context, type = PreviewMapType.TRAIL, feature = feature, isOffline = isOffline, land = land))

    /** A new waypoint where the map's centre is: its own map to place it, its details and save. */
    fun showWayPointEdit() =
        startView(PreviewMapView(context, type = PreviewMapType.POINT_EDIT, point = mapboxMap.cameraState.center, isOffline = isOffline, land = land))

    fun openGroupList() = GroupFlowStarter(this)()

    /** The track menu, unless navigating (then the hint is shown). */
    fun showTrackMenu(hint: String?) {
        if (MapManager.navigationRunning) {
            // A null hint shows nothing while navigation runs.
            hint?.let { XPopupUtil.showToast(it) }
        } else {
            EventBus.getDefault().post(MessageEvent(EventType.SHOW_TRACK_MENU))
        }
    }

    /** The trails of the online map, on its loaded style. */
    fun showTrailOnline() {
        if (!isOffline) mapboxMap.getStyle { it.addLocalTrails() }
    }

    /** Runs callback once the online map is up (not while navigating). */
    fun checkOnlineNavigationMode(callback: () -> Unit) {
        // A switch to online mode happens only when offline. The callback is posted, so it runs
        // after this call returns rather than inside it.
        if (isOffline) setOnlineMode()
        post { callback() }
    }

    fun checkShowStatusBarOrNot() {
        val activity = context as? Activity ?: return
        // The flag is set for every Activity host. The status bar is made transparent only when
        // immersion is on and the view is not headless.
        app.group.AppConfig.translucentStatusBar = immersionBar && !headless
        if (immersionBar && !headless) TranslucentStatusUtil.setTransparent(activity)
    }

    /** The rights are known: the settings show their end dates. */
    fun finishActivateBg() {
        // Calling the current mode's setter again lets the settings view refresh its shown dates.
        if (isOffline) mBinding.settingView.setOfflineMode() else mBinding.settingView.setOnlineMode()
    }

    /** Routes from the location to the point; navigation starts on the first. */
    private fun navigateTo(point: Point) {
        // The origin falls back to MapManager's last point. With neither, a toast is shown and no
        // route is requested.
        val origin = locationPoint ?: MapManager.lastPoint ?: return XPopupUtil.showToastRes(R.string.location_error)
        // Nothing is requested when the loading dialog cannot be shown.
        val loading = XPopupUtil.showLoading() ?: return
        DirectionsClient.requestRoute(origin, point, MapManager.routeMode,
            RouteFailedDialog(loading, this, point), NavigationRoutesHandler(loading, this))
    }

    /** The place at the point, and the route view to it. */
    private fun showRouteTo(point: Point) {
        val loading = XPopupUtil.showLoading() ?: return
        MapSearchEngine.reverseGeocode(point, { it?.let { r -> DestinationQueryFailedHandler(loading, this)(r) } }) {
            SearchResultHandler(loading, point, this)(it as SearchResultItem)
        }
    }

    // --- events ---

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {
        when (event.type) {
            EventType.GO_GROUP -> openGroupList()
            EventType.START_AUTO_TRACKING ->
                if (!LocationStats.isTracking()) EventBus.getDefault().post(MessageEvent(EventType.START_TRACKING))
            // The event carries the destination Point as its serializable value.
            EventType.START_NAVIGATION_FORM_POINT -> navigateTo(event.getSerializable())
            EventType.START_NAVIGATION_FORM_ROUTE -> {
                // Navigation mode is set first, so mFloatingView is a NavigationView by the time
                // of the cast below.
                setNavigationMode()
                (mFloatingView as NavigationView).setRouteAndStartNavigation(listOf(event.getSerializable<DirectionsRoute>()))
            }
            // Navigation leaves isOffline as it was, so stopping navigation restores the map mode
            // that was active before.
            EventType.STOP_NAVIGATION -> if (isOffline) setOfflineMode() else setOnlineMode()
            EventType.GO_SEARCH_RESULT_BY_CATEGORY -> startView(
                SearchResultView(context, category = event.getString(), titleKeyWord = event.getInt(), group = event.getBool(), land = land)
            )
            EventType.GO_SEARCH_RESULT, EventType.GO_ADD_HOME_COMPANY_SEARCH_RESULT -> {
                // A suggestion carries its id with its name as "searchKeyWord"; a typed search only its words.
                val name = event.getStringByKey("searchKeyWord")
                val addAddress = event.type == EventType.GO_ADD_HOME_COMPANY_SEARCH_RESULT
                startView(
                    if (name != null) SearchResultView(context, searchKeyWord = name, searchMapBox_id = event.getString(), titleKeyWord = 0,
                        group = event.getBool(), land = land, isAddAddress = addAddress)
                    else SearchResultView(context, searchKeyWord = event.getString(), titleKeyWord = 0, group = event.getBool(), land = land,
                        isAddAddress = addAddress)
                )
            }
            EventType.GO_SEARCH_ROUTE -> startView(SearchRouteView(context, searchResult = event.getSerializable(), land = land))
            EventType.SHOW_EXPLORE_TRACK ->
                startView(PreviewMapView(context, type = PreviewMapType.EXPLORE_TRACK, id = event.getString(), isOffline = isOffline, land = land))
            EventType.SHOW_EXPLORE_POINT ->
                startView(PreviewMapView(context, type = PreviewMapType.EXPLORE_POINT, id = event.getString(), isOffline = isOffline, land = land))
            EventType.SHOW_GROUP_DESTINATION_DETAIL ->
                startView(GroupDestinationFloatingView(context, mapView, settingMode = false, isOffline = isOffline, land = land))
            EventType.FOLLOW_TRACK -> event.getString()?.let { id ->
                TrackRepository.findTrack(id)?.let { track ->
                    showTracksOn(mapboxMap.style ?: return@let, MapManager.trackMode)
                    mapboxMap.fitLineFeature(context, track.feature)
                }
            }
            EventType.SHOW_TRACK_INTER -> trackFloatingView?.visibility = View.VISIBLE
            EventType.HIDE_TRACK_INTER -> trackFloatingView?.visibility = View.GONE
            EventType.SHOW_TRACKING_ROUTE -> {
                val route = LocationStats.trackedRoute()
                // A line needs at least two points, so shorter tracked routes are not drawn.
                if (route.size >= 2) mapboxMap.getStyle { it.showTrackingLine(Feature.fromGeometry(LineString.fromLngLats(route)).toJson()) }
            }
            EventType.SNAPSHOT_TRACK_IMAGE, EventType.SNAPSHOT_WAY_POINT_IMAGE -> event.getString()?.let { snapshot(it) }
            // A style or 3D change reloads only the online map; the offline style ignores both.
            EventType.CHANGE_MAP_STYLE, EventType.SWITCH_3D -> if (!isOffline) setOnlineMode()
            EventType.SWITCH_TRAFFIC -> mapboxMap.setTrafficVisibility(MapSettings.isTrafficSwitch())
            EventType.GROUP_TOKEN_INVALID, EventType.EXIT_LOGIN -> GroupUtil.exitGroup()
            // the room's members, locations and destination over the map while a group is ridden
            EventType.SHOW_GROUP_MEMBER -> startView(GroupFloatingView(context, mapView, event.getLong(), land, isOffline = isOffline))
            // Every group member screen in the stack is finished, not only the topmost one.
            EventType.HIDE_GROUP_MEMBER -> screens().filterIsInstance<GroupFloatingView>().forEach { it.finish() }
            else -> {}
        }
    }

    /** The map as it looks now, kept as the thumbnail of a saved track or waypoint. */
    private fun snapshot(id: String) {
        // A view that has not been laid out has no pixels to capture, so the snapshot is skipped.
        if (width <= 0 || height <= 0) return
        mapView.snapshot { bitmap ->
            if (bitmap == null) return@snapshot
            MarkerDrawables.run { bitmap.saveBitmapToFile(id) }
            // The stored image is saved under the track or waypoint id, and that id is posted so
            // listeners can reload it.
            EventBus.getDefault().post(MessageEvent(EventType.UPDATE_IMG).setString(id))
        }
    }

    // --- lifecycle, forwarded to the screens ---

    private fun screens(): List<CustomView<*>> =
        (listOfNotNull(mFloatingView, trackFloatingView, mBinding.settingView) + mBinding.contentPanel.children.filterIsInstance<CustomView<*>>())

    /**
     * The lambda is kept in one field so that unregister receives the same instance that register
     * was given.
     */
    private val themeRefresher: () -> Unit = { onThemeUpdate() }

    fun onStart() {
        started = true
        config.SkinController.register(themeRefresher)
        mapView.onStart()
        mapView.location.addOnIndicatorPositionChangedListener(onIndicatorPositionChanged)
        mapView.location.addOnIndicatorBearingChangedListener(onIndicatorBearingChanged)
        // The check avoids registering twice when onStart repeats.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
        context.startService(Intent(context, MapTrackDataService::class.java))
        checkShowStatusBarOrNot()
        // The timer stopped by onStop is started again when tracking was still off.
        if (trackingMode == TrackingMode.NO_TRACKING) startTimer()
        // started is set before this loop, so screens added from now on start themselves in
        // setFloatingView and startView.
        screens().forEach { it.onStart() }
    }

    fun onResume() = screens().forEach { it.onResume() }

    fun onPause() = screens().forEach { it.onPause() }

    fun onStop() {
        started = false
        config.SkinController.unregister(themeRefresher)
        // Screens stop before the listeners are removed and before the map view stops.
        screens().forEach { it.onStop() }
        mapView.location.removeOnIndicatorPositionChangedListener(onIndicatorPositionChanged)
        mapView.location.removeOnIndicatorBearingChangedListener(onIndicatorBearingChanged)
        EventBus.getDefault().unregister(this)
        stopTimer()
        mapView.onStop()
    }

    fun onDestroy() {
        screens().forEach { it.onDestroy() }
        mapView.onDestroy()
    }

    fun onThemeUpdate() {
        // Only the online, non-navigation map reloads its style, which swaps in a new floating
        // view with the current skin.
        if (!isOffline && !isNavigation) setOnlineMode()
        mBinding.invalidateAll()
        screens().forEach { it.onThemeUpdate() }
    }

    /**
     * Back closes the topmost screen (or the settings).
     * @return true when nothing here took it, so the host handles it
     */
    fun onBackPressed(): Boolean {
        if (mBinding.settingView.visibility == View.VISIBLE) {
            mBinding.settingView.visibility = View.GONE
            // Closing the settings counts as handled, so the host does nothing more.
            return false
        }
        val unhandled = mBinding.contentPanel.dispatchBackPressed()
        // The host's toolbar comes back once the last screen has closed.
        if (mBinding.contentPanel.childCount == 0) onShowToolBarListener?.invoke(true)
        return unhandled
    }
}
