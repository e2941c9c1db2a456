/*
 * A floating Mapbox map view that keeps the camera on the device location and lets the user switch
 * between an online style and an offline style. Indicator position and bearing callbacks flow into
 * locationPoint and locationBearing, whose setters move the camera according to trackingMode.
 * Dragging the map switches to NO_TRACKING and starts a one-second timer that restores the
 * previous follow mode after seven seconds without movement. Each style load adds map images, then
 * offline routes or traffic, then track and waypoint layers filtered by MapManager.trackMode.
 * Hosts call onStart once the view exists so that location listeners get registered; attach and
 * detach then re-add and remove them.
 */
package com.mideto.map.sdk.ui.view

import app.group.loadMapStyle
import app.group.loadOfflineStyle
import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.TextView
import com.blankj.utilcode.util.ServiceUtils
import com.mideto.map.sdk.R
import com.mideto.map.sdk.enums.MapStyle
import com.mideto.map.sdk.enums.OsmMapStyle
import com.mideto.map.sdk.enums.ShowTrackMode
import com.mideto.map.sdk.enums.TrackingMode
import com.mideto.map.server.MapDataService
import com.mapbox.android.gestures.MoveGestureDetector
import com.mapbox.geojson.Point
import com.mapbox.maps.CameraOptions
import com.mapbox.maps.EdgeInsets
import com.mapbox.maps.MapView
import com.mapbox.maps.MapboxMap
import com.mapbox.maps.ResourceOptionsManager
import com.mapbox.maps.Style
import com.mapbox.maps.extension.observable.eventdata.MapLoadingErrorEventData
import com.mapbox.maps.plugin.animation.MapAnimationOptions
import com.mapbox.maps.plugin.animation.flyTo
import com.mapbox.maps.plugin.delegates.listeners.OnMapLoadErrorListener
import com.mapbox.maps.plugin.gestures.OnMoveListener
import com.mapbox.maps.plugin.gestures.addOnMapClickListener
import com.mapbox.maps.plugin.gestures.gestures
import com.mapbox.maps.plugin.locationcomponent.LocationConsumer
import com.mapbox.maps.plugin.locationcomponent.LocationProvider
import com.mapbox.maps.plugin.locationcomponent.OnIndicatorBearingChangedListener
import com.mapbox.maps.plugin.locationcomponent.OnIndicatorPositionChangedListener
import com.mapbox.maps.plugin.locationcomponent.location
import com.mapbox.maps.plugin.scalebar.scalebar
import app.group.GroupUtil
import app.group.MapSettings
import app.group.addLocalRoutes
import app.group.addLocalTrails
import app.group.addMapImages
import app.group.setDefaultLocationPuck
import app.group.setTrafficVisibility
import app.group.showTrack
import app.group.showPoints
import app.group.switch3dMode
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.binding.ids.MapManager
import net.fennora.carman.utils.L
import app.search.TrackRepository
import app.search.WayPointRepository
import app.dialog.XPopupUtil
import utils.roundTo
import java.util.Date
import java.util.Timer
import java.util.TimerTask

/**
 * The land flag is only logged. The offsets are used as camera padding in EdgeInsets order (top,
 * left, bottom, right), so the array needs at least four entries.
 */
class MidetoMapFloatView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    val land: Boolean = true,
    var offsets: Array<Double> = arrayOf(0.0,0.0,0.0,0.0)
) : FrameLayout(context, attrs) {


    /**
     * Captured once at construction from the view's hash code.
     */
    val identity = hashCode()
    companion object {
        private const val TAG = "MidetoMapFloatView"
    }

    /**
     * True from the start to the end or cancel of a tracking flyTo animation.
     */
    var flying = false
    var isOffline = false
        set
    /**
     * Millisecond timestamp of the most recent drag; the restore timer measures its seven seconds
     * from here.
     */
    var lastTime = Date().time
    /**
     * The follow mode to return to after a drag, updated only from modes other than NO_TRACKING.
     */
    var lastTrackingMode: TrackingMode = TrackingMode.TRACKING_NORTH
    var locationBearing: Double = 0.0
        set(value) {
            // Indicator bearing updates rotate the camera only in TRACKING mode.
            if (trackingMode == TrackingMode.TRACKING) {
                // The camera is rotated before the field is stored, so during this call the field
                // still holds the previous bearing.
                mapboxMap.setCamera(CameraOptions.Builder().bearing(value).build())
            }
            field = value
        }
    var locationPoint: Point? = null
        set(value) {
            // A null point is stored without moving the camera, and in NO_TRACKING the point is
            // stored without recentering. An out-of-range point shows a
            // toast and returns before the field is set, so the last valid point is kept.
            if (value != null) {
                // Latitude must lie in [-90, 90] and longitude in [-180, 180]; for example,
                // latitude 91.0 is rejected here.
                if (value.latitude() > 90 || value.latitude() < -90 || value.longitude() > 180 || value.longitude() < -180) {
                    XPopupUtil.showToastRes(R.string.point_error)
                    return
                }
                if (trackingMode != TrackingMode.NO_TRACKING) {
                    // Recentres on the new point with the shared padding; zoom and bearing are
                    // left as they are.
                    val builder = CameraOptions.Builder()
                        .center(value)
                        .padding(EdgeInsets(offsets[0],offsets[1],offsets[2],offsets[3]))
                    mapboxMap.setCamera(builder.build())
                }
            }
            field = value
        }

    lateinit var mapView: MapView
    lateinit var mapboxMap: MapboxMap
    lateinit var tv_line: TextView
    private var mTimerTask: TimerTask? = null
    private var mTimer: Timer? = null
    var onStyleLoadedListener: (() -> Unit)? = null

    /**
     * Routes each bearing change through the locationBearing setter so camera rotation follows the
     * TRACKING rule.
     */
    private val onIndicatorBearingChangedListener = OnIndicatorBearingChangedListener {
        locationBearing = it
    }

    /**
     * Routes each puck position change through the locationPoint setter, which validates it and
     * recentres the camera.
     */
    private val onIndicatorPositionChangedListener = OnIndicatorPositionChangedListener {
        locationPoint = it
    }

    private val locationConsumer = object : LocationConsumer {
        override fun onBearingUpdated(vararg bearing: Double, options: (ValueAnimator.() -> Unit)?) {

        }

        // Forwards only the last point of a batch to MapManager; the logged value is this view's
        // stored locationPoint, not the incoming one.
        override fun onLocationUpdated(vararg location: Point, options: (ValueAnimator.() -> Unit)?) {
            L.d(TAG,"locationPoint:$locationPoint")
            MapManager.updateLocation(location.last())
        }

        override fun onPuckBearingAnimatorDefaultOptionsUpdated(options: ValueAnimator.() -> Unit) {

        }

        override fun onPuckLocationAnimatorDefaultOptionsUpdated(options: ValueAnimator.() -> Unit) {

        }
    }

    /**
     * For TRACKING and TRACKING_NORTH, the backing field changes only when the flyTo animation
     * ends or is cancelled, or at once if flyTo throws. Until then, reads return the old mode.
     */
    var trackingMode: TrackingMode = TrackingMode.TRACKING_NORTH
        set(value) {
            // One-second flight whose listener sets flying while it runs and commits the new mode
            // when it finishes or is cancelled.
            val mapAnimationOptions = MapAnimationOptions.Builder()
                .duration(1000)
                .animatorListener(object :Animator.AnimatorListener{
                    override fun onAnimationStart(animation: Animator?) {
                        flying = true
                    }

                    override fun onAnimationEnd(animation: Animator?) {
                        flying = false
                        field = value
                    }

                    override fun onAnimationCancel(animation: Animator?) {
                        flying = false
                        field = value
                        L.d(TAG,"onAnimationCancel")
                    }

                    override fun onAnimationRepeat(animation: Animator?) {
                    }

                })
            // Logs the mode before the change, because the field has not been assigned yet.
            L.d(TAG, "trackingMode: $trackingMode")
            when (value) {
                TrackingMode.NO_TRACKING -> {
                    // NO_TRACKING is stored at once and arms the restore timer. Repeated drags
                    // call this again, but startTimer creates a timer only when none exists.
                    startTimer()
                    field = value
                }
                TrackingMode.TRACKING -> {
                    stopTimer()
                    // Heading-up follow: centres on locationPoint at zoom 16 with the current
                    // indicator bearing.
                    val cameraPositionBuilder: CameraOptions.Builder = CameraOptions.Builder()
                        .center(locationPoint)
                        .padding(EdgeInsets(offsets[0],offsets[1],offsets[2],offsets[3]))
                        .bearing(locationBearing)
                        .zoom(16.0)
                    try {
                        mapboxMap.flyTo(cameraPositionBuilder.build(), mapAnimationOptions.build())
                    }
                    catch (exception: Exception) {
                        // If the animated flight fails, the camera jumps directly and the mode is
                        // committed immediately.
                        mapboxMap.setCamera(cameraPositionBuilder.build())
                        field = value
                    }
                }
                TrackingMode.TRACKING_NORTH -> {
                    stopTimer()
                    // North-up follow: same centre and zoom as TRACKING, but the bearing is fixed
                    // at 0.
                    val cameraPositionBuilder: CameraOptions.Builder = CameraOptions.Builder()
                        .center(locationPoint)
                        .zoom(16.0)
                        .padding(EdgeInsets(offsets[0],offsets[1],offsets[2],offsets[3]))
                        .bearing(0.0)
                    try {
                        mapboxMap.flyTo(cameraPositionBuilder.build(), mapAnimationOptions.build())
                    }
                    catch (exception: Exception) {
                        mapboxMap.setCamera(cameraPositionBuilder.build())
                        field = value
                    }
                }
            }
        }

    /**
     * Must run after construction; it registers the location consumer and listeners and marks
     * locationStarted so that later window attachments re-register them.
     */
    fun onStart() {
        mapView.onStart()
        val locationProvider: LocationProvider? = mapView.location.getLocationProvider()
        L.d(TAG,"locationProvidver is ${locationProvider?.javaClass?.name ?: "null"}")
        // The first provider seen is shared through MapManager; later views reuse it instead of
        // replacing it.
        if(MapManager.locationProvider == null) {
            MapManager.locationProvider = mapView.location.getLocationProvider()
        }
        locationStarted = true
        addLocationListeners()
    }

    private var locationStarted = false

    /**
     * Removing first keeps a second call, for example onStart followed by onAttachedToWindow, from
     * registering the same consumer and listeners twice.
     */
    private fun addLocationListeners() {
        removeLocationListeners()
        MapManager.locationProvider?.registerLocationConsumer(locationConsumer)
        mapView.location
            .addOnIndicatorBearingChangedListener(onIndicatorBearingChangedListener)
        mapView.location
            .addOnIndicatorPositionChangedListener(onIndicatorPositionChangedListener)
    }

    private fun removeLocationListeners() {
        MapManager.locationProvider?.unRegisterLocationConsumer(locationConsumer)
        mapView.location.removeOnIndicatorBearingChangedListener(onIndicatorBearingChangedListener)
        mapView.location.removeOnIndicatorPositionChangedListener(onIndicatorPositionChangedListener)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Before onStart has run, attaching registers nothing.
        if (locationStarted) addLocationListeners()
    }

    override fun onDetachedFromWindow() {
        removeLocationListeners()
        super.onDetachedFromWindow()
    }

    /**
     * Reloads the style only when the view is online and the saved style is DEFAULT; other styles
     * and offline mode are left untouched.
     */
    fun onThemeUpdate() {
        GlobalScope.launch(Dispatchers.Main) {
            if (!isOffline)
                if (MapSettings.getMapStyle() == MapStyle.DEFAULT)
                    mapboxMap.loadMapStyle(context, MapSettings.getMapStyle(), MapSettings.is3DSwitch(), MapSettings.getSkinType()) {
                        onOnlineStyleLoaded(it)
                    }
        }
    }

    fun setOfflineMode(style: OsmMapStyle? = null, callback: ((Style) -> Unit)? = null) {
        // The flag flips before the style finishes loading, so the toggle label and onThemeUpdate
        // treat the view as offline right away.
        isOffline = true
        // On load, images are added before the offline layers, and the caller's callback runs
        // last.
        mapboxMap.loadOfflineStyle(context, style) {
            it.addMapImages(context)
            onOfflineStyleLoaded(it)
            callback?.invoke(it)
        }
        mapView.scalebar.textColor = resources.getColor(android.R.color.black)
    }

    //切换到在线地图
    fun setOnlineMode(callback: (() -> Unit)? = null) {
        // Callback order on load: images, then the caller's callback, then scale bar, traffic and
        // tracks, then local trails.
        isOffline = false
        mapboxMap.loadMapStyle(context,
            MapSettings.getMapStyle(),
            MapSettings.is3DSwitch(),
            MapSettings.getSkinType(),) { style ->
            style.addMapImages(context)
            callback?.invoke()
            onOnlineStyleLoaded(style)
            style.addLocalTrails()
        }
    }

    //在线地图代码
    fun onOnlineStyleLoaded(style: Style) {
        // White scale bar text only for the dark-style URI; every other online style gets black.
        mapView.scalebar.textColor =
            resources.getColor(
                if (style.styleURI == "mapbox://styles/example/darkstyle") android.R.color.white
                else android.R.color.black
            )
        onStyleLoadedListener?.invoke()
        // Traffic visibility is reapplied on every load from the saved setting.
        mapboxMap.setTrafficVisibility(MapSettings.isTrafficSwitch())
        //航迹
        if (MapManager.trackMode == ShowTrackMode.ONLINE || MapManager.trackMode == ShowTrackMode.BOTH) {
            style.showTrack(TrackRepository.getTracks().map { it.feature })
            style.showPoints(WayPointRepository.getAll().map { it.feature })
        }

    }

    //离线地图代码
    private fun onOfflineStyleLoaded(style: Style) {
        // The scale bar is always black on offline styles.
        mapView.scalebar.textColor = resources.getColor(android.R.color.black)
        style.addLocalRoutes()
        //航迹
        if (MapManager.trackMode == ShowTrackMode.OFFLINE || MapManager.trackMode == ShowTrackMode.BOTH) {
            style.showTrack(TrackRepository.getTracks().map { it.feature })
            style.showPoints(WayPointRepository.getAll().map { it.feature })
        }
        //离线模式不开启3D
        mapboxMap.switch3dMode(false)
        style.addLocalTrails()
    }

    /**
     * Called from init with mapboxMap already assigned. It sets the access token, places the
     * initial camera, attaches the shared provider and installs the error, click and drag
     * handlers.
     */
    fun setupMapView() {
        L.d(TAG, "isLandscape: $land")
        ResourceOptionsManager.getDefault(context, MapManager.appToken)

        //保留历史位置
        val lastLocation = MapSettings.getLocation()
        // With no saved location, only zoom and bearing are set, and the centre stays at the map
        // default.
        if(lastLocation != null) {
            val initCamera = CameraOptions.Builder()
                .zoom(16.0)
                .center(lastLocation)
                .bearing(0.0)
                .build()
            mapboxMap.setCamera(initCamera)
        }
        else  {
            L.w(TAG,"no location info")
            val initCamera = CameraOptions.Builder()
                .zoom(16.0)
                .bearing(0.0)
                .build()
            mapboxMap.setCamera(initCamera)
        }
        val locationComponent = mapView.location
        // Uses the shared provider only if onStart of some view has already stored one.
        if(MapManager.locationProvider != null) {
            locationComponent.setLocationProvider(MapManager.locationProvider!!)
        }
        mapboxMap.addOnCameraChangeListener {
            GlobalScope.launch(Dispatchers.Main) {
                val bearing = mapboxMap.cameraState.bearing
                val central_longitude = mapboxMap.cameraState.center.longitude().roundTo(4)
                val central_latitude = mapboxMap.cameraState.bearing.roundTo(2)
                val zoom_level = mapboxMap.cameraState.zoom.roundTo(2)
                val pitch = mapboxMap.cameraState.pitch.roundTo(2)
            }
        }
        // The map is fetched again from the same MapView, and the initial camera is applied a
        // second time against it.
        mapboxMap = mapView.getMapboxMap()


        //保留历史位置
        if(MapSettings.getLocation() != null) {
            val initCamera = CameraOptions.Builder()
                .zoom(16.0)
                .center(MapSettings.getLocation()!!)
                .bearing(0.0)
                .build()
            mapboxMap.setCamera(initCamera)
        }
        else  {
            L.w(TAG,"no location info")
            val initCamera = CameraOptions.Builder()
                .zoom(16.0)
                .bearing(0.0)
                .build()
            mapboxMap.setCamera(initCamera)
        }

        mapboxMap.addOnMapLoadErrorListener(object : OnMapLoadErrorListener {
            override fun onMapLoadError(eventData: MapLoadingErrorEventData) {
                L.e(TAG, """
                    type:${eventData.type}
                    source-id:${eventData.sourceId}
                    tile-id:${eventData.tileId}
                    begin:${eventData.begin}
                    end:${eventData.end}
                    message:${eventData.message}
                """.trimIndent())
                // A failed connection to localhost, served by MapDataService here, restarts that
                // service if it is not running. Other errors are only logged.
                if (eventData.message.contains("Failed to connect to localhost")) {
                    if (!ServiceUtils.isServiceRunning(MapDataService::class.java)) {
                        L.e(TAG,"MapDataService 已停止")
                        context.startService(Intent(context, MapDataService::class.java))
                    }
                }
            }
        })
        // Returning true marks the click as handled.
        mapboxMap.addOnMapClickListener { point ->
            L.d(TAG,"addOnMapClickListener")
            true
        }
        // 显示用户位置
        mapView.setDefaultLocationPuck()
        // Enables the location component so the puck and its indicator callbacks start.
        mapView.location.enabled = true

        mapView.gestures.addOnMoveListener(object : OnMoveListener {
            override fun onMove(detector: MoveGestureDetector): Boolean {
                // Only a real follow mode is remembered, so a drag during NO_TRACKING keeps the
                // mode saved before it.
                if (trackingMode != TrackingMode.NO_TRACKING) {
                    lastTrackingMode = trackingMode
                }
                lastTime = Date().time
                // Each move event refreshes lastTime and re-enters NO_TRACKING. Returning false
                // leaves the map to pan as usual.
                trackingMode = TrackingMode.NO_TRACKING
                return false
            }

            override fun onMoveBegin(detector: MoveGestureDetector) {

            }

            override fun onMoveEnd(detector: MoveGestureDetector) {

            }
        })
    }

    /**
     * Builds the view: inflates the layout, wires the online/offline toggle, binds the map and
     * runs setupMapView. No style is loaded here.
     */
    init {
        inflate(context, R.layout.view_mideto_float_map, this)
        mapView = findViewById(R.id.map_view)
        tv_line = findViewById(R.id.tv_line)
        tv_line.setOnClickListener {
            // The label shows the mode being switched to, which becomes the current mode.
            if (isOffline) {
                tv_line.text = "ON LINE"
                setOnlineMode()
            } else {
                tv_line.text = "OFF LINE"
                setOfflineMode(callback = {})
            }
        }
        mapboxMap = mapView.getMapboxMap()
        setupMapView()
        if (MapManager.groupVisible)
            GroupUtil.init()
    }


    /**
     * The first tick comes after one second, then one per second. If a drag ends at time 0, the
     * check at 8 s sees 8000 > 7000 and posts the restore to the main thread. That setter then
     * calls stopTimer.
     */
    fun startTimer() {
        if (mTimer == null && mTimerTask == null) {
            mTimer = Timer()
            mTimerTask = object : TimerTask() {
                override fun run() {
                    // 手动拖动地图 7 秒后恢复之前的跟随模式
                    if (Date().time - lastTime > 7000) {
                        GlobalScope.launch(Dispatchers.Main) {
                            // Assigning a follow mode runs the trackingMode setter, which flies
                            // back to the location and stops this timer.
                            trackingMode = lastTrackingMode
                        }
                    }
                }
            }
            mTimer!!.schedule(mTimerTask, 1000, 1000)
        }
    }

    /**
     * Both references are cleared so that the next NO_TRACKING can create a fresh timer, since a
     * cancelled Timer cannot be scheduled again.
     */
    fun stopTimer() {
        mTimer?.cancel()
        mTimerTask?.cancel()
        mTimer = null
        mTimerTask = null
    }
}
