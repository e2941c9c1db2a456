/*
 * Holds the map SDK's process-wide state in one object: user and navigation data, display flags,
 * host callbacks and the latest location. init is the setup step: it hands the Application to
 * Utils and AppContext, reads preferences and a JSON config asset, lets JVM system properties
 * override server URLs, and configures the group SDK with LogBridge. updateLocation takes position
 * points at most once per second, feeds locationListeners and may post START_AUTO_TRACKING.
 * requestCurrentLocation answers one-off requests from a 1.5-second cache or from a fresh,
 * reverse-geocoded fix. Several setters copy their value into XPopupUtil or fire a callback before
 * storing it.
 */
package app.binding.ids

import android.animation.ValueAnimator
import android.app.Application
import android.content.Context
import android.graphics.drawable.Drawable
import android.location.Location
import android.location.LocationManager
import android.util.Log
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.Utils
import com.mideto.http.data.ResponseTips
import com.mideto.http.data.RetrofitManager
import com.mideto.http.data.interceptor.MidetoInterceptor
import com.mideto.map.sdk.R
import com.mideto.map.sdk.entity.GPSLocation
import com.mideto.map.sdk.entity.LoginUserInfo
import com.mideto.map.sdk.entity.NavigationInfo
import com.mideto.map.sdk.enums.MapStyle
import com.mideto.map.sdk.enums.ShowGroupMode
import com.mideto.map.sdk.enums.ShowTrackMode
import com.mideto.map.sdk.enums.SkinType
import com.mideto.map.sdk.service.MapService
import com.mideto.map.sdk.service.SearchService
import navigation.DirectionsClient
import com.mideto.skin.loader.SkinManager
import com.mapbox.geojson.Point
import com.mapbox.maps.plugin.locationcomponent.DefaultLocationProvider
import com.mapbox.maps.plugin.locationcomponent.LocationConsumer
import com.mapbox.maps.plugin.locationcomponent.LocationProvider
import java.util.Date
import location.fake.FakePointLocationProvider
import location.fake.FakeRouteLocationProvider

import navigation.TrackObserver
import net.fennora.carman.common.base.AppContext
import net.fennora.carman.utils.L
import app.group.DistanceUtils.haversineDistance
import app.group.LocationStats
import app.group.MapSearchEngine
import app.group.MapSettings
import app.group.SkinMode
import app.group.readStream
import app.config.GroupOptions.GroupOptionsBuilder
import app.config.GroupSdk
import app.dialog.XPopupUtil
import app.event.EventType
import app.event.MessageEvent
import org.greenrobot.eventbus.EventBus
import qf.q_2
import qf.s_2
import qf.t_2

/**
 * As a Kotlin object it has one instance, so every caller, Java ones included through instance,
 * reads and writes the same fields.
 */
object MapManager {
    /** The object under the name that its Java callers read (MapManager.instance). */
    @JvmField val instance: MapManager = this
    /**
     * JVM system property names. When set, the group and track ones replace URLs in init, the
     * Mapbox one is read by mapboxApi, and the map one picks the RetrofitManager base URL in init.
     */
    const val GROUP_URL_PROPERTY = "motofun.group_url"
    const val TRACK_URL_PROPERTY = "motofun.track_url"
    const val MAPBOX_API_PROPERTY = "motofun.mapbox_api"
    const val MAP_URL_PROPERTY = "motofun.map_url"

    /** Mapbox's web APIs (search, geocoding) at the given server, unless motofun.mapbox_api names another. */
    fun mapboxApi(server: String): String = System.getProperty(MAPBOX_API_PROPERTY) ?: server

    /**
     * init loads this from the KEY_CONFIG_FAKE_NAVIGATION preference, and Java callers write it
     * through setSimulatingLocation.
     */
    var fakeLocation: Boolean = false
        @JvmName("setSimulatingLocation") set
    var trackRecording = true
    var showTrack = true
        private set
    var followEnabled = true
    var labelEnabled = true
        private set
    var autoFollow = true
    var autoZoom = true
        @JvmName("setAutoZoomEnabled") set
    var autoRoute = true
        /**
         * The value is persisted to MapSettings before the field changes, so the setting and the
         * field are written together.
         */
        @JvmName("setAutoRouteEnabled") set(value) {
            MapSettings.setAutoRoute(value)
            field = value
        }
    var mapStyle = MapStyle.DEFAULT
        private set

    /**
     * A point is accepted only when more than 1000 ms have passed since startTime. Within that
     * window the call does nothing at all. An accepted non-null point becomes lastLocation, is
     * saved to MapSettings, goes to every listener and may start track recording. A null point
     * past the window still clears lastPoint but leaves startTime, so the next point is accepted
     * at once.
     */
    fun updateLocation(point: Point?) {
        val currentTime = Date().time
        val timeDelta = currentTime - startTime

        // 距离上次记录超过 1000 毫秒（1秒）才处理
        if (timeDelta > 1000) {
            point?.let {
                val location = Location(LocationManager.GPS_PROVIDER)
                location.latitude = it.latitude()
                location.longitude = it.longitude()
                // A NaN altitude is stored as 0.0 rather than copied into the Location.
                location.altitude = if (it.altitude().isNaN()) 0.0 else it.altitude() // 处理可能的 NaN 值

                // This uses whatever the bearing field currently holds, since this method never
                // updates it.
                location.bearing = bearing

                // 赋值给成员变量
                lastLocation = location
                // startTime is the reference for the next throttle check and moves only when a
                // point is accepted.
                startTime = Date().time

                MapSettings.setLocation(it)
                // Listeners run in insertion order on the caller's thread. If one throws, the
                // remaining listeners and the auto-track check below are skipped.
                locationListeners.forEach {
                    i -> i.invoke(it)
                }
                // Auto-start is considered only while no recording is running or paused, no
                // navigation runs, and the MapSettings auto-track switch is on.
                if (!LocationStats.isRecording()
                    && !LocationStats.isPaused()
                    && !navigationRunning
                    && MapSettings.isAutoTrackSwitch()) {
                    // lastPoint still holds the point from the previous accepted window here,
                    // because it is overwritten only after this block.
                    val previous = lastPoint
                    if (previous != null) {
                        // 计算行驶距离
                        val distance = previous.haversineDistance(it)
                        // 计算运行速度
                        val sp = distance / (timeDelta / 1000f / 3600f)
                        // 当运行速度大于5时自动开始轨迹记录
                        if (sp > 5) {
                            // The speed is the distance divided by timeDelta in hours. For a
                            // timeDelta of 2000 ms the divisor is 2000/1000/3600 ≈ 0.000556, so a
                            // distance of 0.005 gives sp ≈ 9 and posts the event, while 0.002
                            // gives sp ≈ 3.6 and does not. The event is posted again for every
                            // accepted point while the conditions above still hold.
                            EventBus.getDefault().post(MessageEvent(EventType.START_AUTO_TRACKING))
                        }
                    }
                }
            }
            lastUpdateTime = Date().time
            // This is set even when point is null, which makes the next accepted point skip the
            // speed check because it has no previous point.
            lastPoint = point
        }
    }

    var lastPoint: Point? = null
        private set

    private var lastUpdateTime: Long = 0

    /**
     * It starts at object creation and is stamped again each time requestCurrentLocation delivers
     * a geocoded fix. It opens the 1.5-second cache window.
     */
    var lastSearchTime: Long = Date().time

    /**
     * Because this starts at object creation, any updateLocation call within the first second
     * after that is dropped.
     */
    var startTime: Long = Date().time

    private var appKey: String = ""
    /**
     * Set by init from its token argument.
     */
    var appToken: String = ""
        private set
    var headless = false
        private set

    var lastLocation: Location? = null

    var bearing = 0f

    /**
     * Cache shared by every requestCurrentLocation call. A newer fix replaces it, even while an
     * older request is still geocoding.
     */
    var gpsLocation: GPSLocation? = null

    var mapInitialized = false

    /**
     * init sets this only when KEY_CONFIG_FAKE_LOCATION is true. Otherwise it keeps its previous
     * value.
     */
    var locationProvider: LocationProvider? = null

    var mapReady: Boolean = false

    var bearingMode: Int = 4
        private set

    /**
     * For example, assigning 7 stores 0 and assigning 3 stores 3.
     */
    var routeMode: Int = 0
        set(value) {
            // Values outside 0..4 fall back to 0. This includes the persisted value read in init.
            field = when (value) {
                in 0..4 -> value
                else -> 0
            }
        }

    var loginUserInfo: LoginUserInfo? = null
        set(value) {
            // Clearing the user, or switching to one with a different id, clears the interceptor
            // token, resets the group SDK login and posts EXIT_LOGIN before the new value is
            // stored. Going from no user to a user whose id is non-null also takes this branch.
            if (value == null || field?.id != value?.id) {
                MidetoInterceptor.userToken = ""
                GroupSdk.setLoginResponse(null)
                EventBus.getDefault().post(MessageEvent(EventType.EXIT_LOGIN))
            }
            field = value
        }

    var navigationInfo: NavigationInfo? = null
        set(value) {
            if (value != null) {
                // The callback runs before the field is assigned, so reading navigationInfo inside
                // it still gives the previous value. Null assignments fire nothing.
                onNavigationInfo?.invoke(value)
            }
            field = value
        }

    var puckIcon: Drawable? = null
        private set

    var startCallback: ((Any?) -> Unit)? = null
    var trackEndCallback: ((Any?) -> Unit)? = null
    @set:JvmName("setSkinChangedListener") var currentCallback: ((Any?) -> Unit)? = null
    var displayCallback: (((LoginUserInfo?) -> Unit) -> Unit)? = null
    @set:JvmName("setOnMapClickCallback") var mapClickCallback: ((() -> Unit) -> Unit)? = null
    var annotationHandler: q_2? = null
        private set
    var trackHandler: (() -> Unit)? = null
        private set
    var searchListener: ((Any?, Any?) -> Unit)? = null
    var baseUrl: String? = null
    var channelId: String? = null
    var sdkVersion: String? = null
        private set
    var locationFixed = false
        set(value) {
            // Every assignment of true, even a repeated one, re-runs SkinManager init and
            // re-applies the skin from MapSettings. AUTOMATIC goes to SkinMode, LIGHT and DARK set
            // darkMode, and other types leave the skin unchanged.
            if (value) {
                SkinManager.getInstance().init()
                when (MapSettings.getSkinType()) {
                    SkinType.AUTOMATIC -> {
                        SkinMode.applyAutoSkin()
                    }

                    SkinType.LIGHT -> {
                        darkMode = false
                    }

                    SkinType.DARK -> {
                        darkMode = true
                    }

                    else -> {}
                }
            }
            field = value
        }
    var mapLoaded = false

    var darkMode = false
        set(value) {
            // XPopupUtil gets the value first, so popups follow the map's light or dark mode.
            XPopupUtil.darkMode = value
            field = value
        }

    /** Forgets the signed-in user and the map server's user token (the server refused it); then runs next. */
    fun clearUserInfo(next: (() -> Unit)?) {
        // Assigning null runs the loginUserInfo setter, which already posts EXIT_LOGIN and resets
        // the group SDK login before next runs.
        loginUserInfo = null
        MidetoInterceptor.userToken = ""
        next?.invoke()
    }

    /**
     * Finds the position of a search result that came without one (the host's lookup): given the
     * result's id, it answers (latitude, longitude) or an error message.
     */
    var trackCallback: ((String, (Double, Double) -> Unit, (String?) -> Unit) -> Unit)? = null

    /** The width of the navigation's HUD panel in pixels (0: as laid out) and its top margin. */
    var hudLayoutWidth = 0
    var hudLayoutMargin = 0

    /** Whether the settings offer the light and dark skins (the host may fix the skin). */
    var isSkinEnabled = true

    /** Whether the settings show the follow-the-location option. */
    var isShowBackScene = true

    /** Whether the settings show the compass option (offline map). */
    var isCompassEnabled = true

    /** Whether the favourites offer the home and work shortcuts (the host may turn them off). */
    var autoReconnect = true

    fun isAutoReconnect(): Boolean = autoReconnect

    /** Shows the rating dialog instead of the map SDK's own, when the host sets one (setMapMarkerCallback). */
    val ratingHandler: com.mideto.map.sdk.ui.view.common.RatingHandler?
        get() = mapMarkerCallback?.let { show ->
            object : com.mideto.map.sdk.ui.view.common.RatingHandler {
                // Each read of ratingHandler builds a fresh adapter around the mapMarkerCallback
                // current at that moment. Its one method passes all five arguments on unchanged.
                override fun showRatingConfirm(title: CharSequence?, confirmText: CharSequence?, cancelText: CharSequence?,
                                               confirmListener: (Float) -> Unit, cancelAction: (() -> Unit)?) =
                    show(title, confirmText, cancelText, confirmListener, cancelAction)
            }
        }

    /** The end of the device's offline map rights (DeviceAuthStore.offlinePeriod), shown by the settings. */
    var sessionId: String? = null

    /** The end of the device's online map rights (DeviceAuthStore.onlinePeriod). */
    var trackId: String? = null

    var searchCallback: ((Int, () -> Unit) -> Unit)? = null
    var errorCallback: ((() -> Unit) -> Unit)? = null
        @JvmName("setStatusCallback") set
    var annotationCallback: q_2? = null
        private set
    /**
     * A plain list with no duplicate check, so adding the same observer twice keeps two entries,
     * and remove drops only the first.
     */
    val trackObservers: MutableList<TrackObserver> = arrayListOf()
    @get:JvmName("getShowTrackMode") @set:JvmName("setShowTrackMode") var trackMode = ShowTrackMode.NONE
    var groupMode = ShowGroupMode.NONE
        @JvmName("setShowGroupMode") set(value) {
            field = value
            // groupVisible is derived here, where NONE hides the group and any other mode shows
            // it. It is also public, so a later direct write can override it.
            groupVisible = value != ShowGroupMode.NONE
        }
    var finishCallback: ((Any?) -> Unit)? = null
        /**
         * Java sees this setter as setRouteCompleteCallback, and the value is mirrored into
         * XPopupUtil.loadingInterceptor.
         */
        @JvmName("setRouteCompleteCallback") set(value) {
            XPopupUtil.loadingInterceptor = value
            field = value
        }
    var finishHandler: (() -> Unit)? = null
        /**
         * Java's setFinishCallback reaches this field, not finishCallback, and the value is
         * mirrored into XPopupUtil.pendingAction.
         */
        @JvmName("setFinishCallback") set(value) {
            XPopupUtil.pendingAction = value
            field = value
        }
    var finishListener: (() -> Unit)? = null
        private set
    var stopCallback: ((Any?) -> Unit)? = null
    var navigationCallback: ((Boolean) -> Unit)? = null
    @get:JvmName("isNavigationRunning") var navigationRunning: Boolean = false
        set(value) {
            // The callback fires on every assignment, even an unchanged value, and before the
            // field changes. The field also blocks auto-tracking in updateLocation while true.
            navigationCallback?.invoke(value)
            field = value
        }
    var trackStyleCallback: t_2? = null
        set(value) {
            // Mirrored into XPopupUtil.confirmInterceptor before the field is stored.
            XPopupUtil.confirmInterceptor = value
            field = value
        }
    var trackVisible = true
        @JvmName("setMapVisible") set
    var groupVisible = true
    var onNavigationInfo: ((NavigationInfo) -> Unit)? = null
    var mapMarkerCallback: ((CharSequence?, CharSequence?, CharSequence?, (Float) -> Unit, (() -> Unit)?) -> Unit)? = null
    var mapMarkerHandler: s_2? = null

    /**
     * Fed by updateLocation with each accepted point and never cleared there.
     */
    val locationListeners: MutableList<(Point) -> Unit> = ArrayList()

    var onLocationCallback: ((() -> Unit) -> Unit)? = null
    private var locationCallback: s_2? = null

    var debugFlag: Boolean = false
        private set
    var zoomLevel = 0
    var debugMode = false
    var compactMode = false
        private set
    var simpleMode = false
        private set

    var mapZoomLevel = 0
    var locationTracking: Boolean = true
        private set
    var routeCallback: ((Any?) -> Unit)? = null
    var updateCallback: ((Any?) -> Unit)? = null
        private set

    var trackStopCallback: ((Any?) -> Unit)? = null
        set(value) {
            // Mirrored into XPopupUtil.toastInterceptor before the field is stored.
            XPopupUtil.toastInterceptor = value
            field = value
        }

    fun getDeviceId(): String {
        val deviceId = SPUtils.getInstance().getString("KEY_CONFIG_DEVICE_ID", null)
        // A missing key yields an empty string. The result is pushed to MidetoInterceptor on every
        // call.
        val result = deviceId ?: ""
        MidetoInterceptor.deviceId = result
        return result
    }

    fun showFinishTrackDialog() {
        XPopupUtil.showConfirm(
            null,
            StringUtils.getString(R.string.finish_track_record),
            StringUtils.getString(R.string.finish_track_saved),
            StringUtils.getString(R.string.mapbox_cancel),
            false
        ) {
            // This runs only through the lambda handed to showConfirm; the title is null and the
            // texts come from string resources.
            LocationStats.reset()
        }
    }

    val hasLastPoint get() = lastPoint != null

    /**
     * This is true only when all three callbacks are non-null. The separate mapInitialized flag is
     * not consulted.
     */
    val isMapInitialized: Boolean
        get() = locationCallback != null && mapMarkerCallback != null && annotationCallback != null

    fun addTrackObserver(trackObserver: TrackObserver) {
        trackObservers.add(trackObserver)
    }

    fun removeTrackObserver(trackObserver: TrackObserver) {
        trackObservers.remove(trackObserver)
    }

    fun initLogger(context: Context, debug: Boolean) {
        L.init(context)
        // The level is always VERBOSE, and debug controls only whether output also goes to logcat.
        L.setLogLevel(Log.VERBOSE)
        L.enableLogcat(debug)
    }

    fun init(app: Application, token: String, debug: Boolean) {
        // The Application is registered with Utils and AppContext before any preference below is
        // read.
        Utils.init(app)
        AppContext.setApplication(app)
        appToken = token
        // When the fake provider is chosen, type 1 selects the point provider and any other value,
        // including the default 0, selects the route provider.
        if (SPUtils.getInstance().getBoolean("KEY_CONFIG_FAKE_LOCATION", false)) {
            locationProvider = when (SPUtils.getInstance().getInt("KEY_CONFIG_FAKE_LOCATION_TYPE", 0)) {
                1 -> FakePointLocationProvider()
                else -> FakeRouteLocationProvider()
            }
        }
        fakeLocation = SPUtils.getInstance().getBoolean("KEY_CONFIG_FAKE_NAVIGATION", false)
        var optionsBuilder: GroupOptionsBuilder? = null
        val mapConfig = try {
            // The sandbox config is read when debug is true. A missing asset or a parse error
            // makes mapConfig null, and every lookup below then falls back.
            val json = app.assets.open(if (debug) "map_api_config_sandbox.json" else "map_api_config.json")
            GsonUtils.fromJson(json.readStream(), HashMap::class.java) as HashMap<String, String>
        } catch (e: Exception) {
            null
        }
        // The system property motofun.map_url, when set, points the map server elsewhere (the offline
        // maps' update check at the track server's stand-in on 127.0.0.1).
        (System.getProperty(MAP_URL_PROPERTY) ?: mapConfig?.get("base_url"))?.run {
            // RetrofitManager is initialised here only when the property or base_url exists.
            RetrofitManager.init(this)
        }
        mapConfig?.get("track_url")?.run {
            // The config's value is applied first, so the motofun.track_url property set right
            // after wins.
            MapService.mTrackBaseUrl = this
        }
        // The system property motofun.track_url, when set, points the track server elsewhere (its
        // stand-in on 127.0.0.1).
        System.getProperty(TRACK_URL_PROPERTY)?.let { MapService.mTrackBaseUrl = it }
        // mapboxApi keeps each client's current base URL unless motofun.mapbox_api is set, which
        // then replaces both.
        SearchService.mTrackBaseUrl = mapboxApi(SearchService.mTrackBaseUrl)
        DirectionsClient.baseUrl = mapboxApi(DirectionsClient.baseUrl)
        // Any network error reported through ResponseTips becomes a toast.
        ResponseTips.showTips = {
            XPopupUtil.showToastRes(R.string.network_error)
        }
        // 打印日志
        GroupSdk.setPrintEnabled(true)
        mapConfig?.get("encode_type")?.run {
            // encodeType and project are set only when encode_type exists. The project then falls
            // back to an empty string, unlike the builder's fallback further down.
            MidetoInterceptor.encodeType = this
            MidetoInterceptor.project = mapConfig?.get("group_project") ?: ""
        }
        // 组队 SDK 初始化
        val builder = GroupOptionsBuilder(app)
        // The system property motofun.group_url, when set, points the group server elsewhere
        // (the group server's stand-in on 127.0.0.1).
        (System.getProperty(GROUP_URL_PROPERTY) ?: mapConfig?.get("group_url"))?.run {
            // optionsBuilder is assigned only in this branch, so the fixed URL below is used when
            // neither the property nor group_url exists.
            optionsBuilder = builder.setBaseUrl(this)
        }
        if (optionsBuilder == null) {
            builder.setBaseUrl("https://team.example")
        }
        builder.setProject(mapConfig?.get("group_project") ?: "PROJECT_ID")
        val options = builder.build()
        GroupSdk.setOption(options)
        // The group SDK's logs are routed through LogBridge.
        GroupSdk.setLogCallback(LogBridge())
        // This goes through the routeMode setter, so a stored value outside 0..4 becomes 0.
        routeMode = SPUtils.getInstance().getInt("key_req_router_type", 0)
    }

    /**
     * If a fix was geocoded less than 1500 ms ago and is cached, it is returned synchronously. For
     * example, with lastSearchTime 10 000 a call at 11 200 gets the cache, and one at 11 600
     * fetches a new fix. Otherwise fuc runs later, after geocoding, and each call makes its own
     * provider. The first call always fetches, because gpsLocation starts null.
     */
    fun requestCurrentLocation(context: Context, fuc: (GPSLocation?) -> Unit) {
        // 1.5 秒内有缓存的定位结果时直接返回
        if ((Date().time - lastSearchTime) < 1500) {
            if (gpsLocation != null) {
                L.d("MapSDK", "locationGps :" + gpsLocation)
                fuc(gpsLocation)
                return
            }
        }
        val provider = DefaultLocationProvider(context)
        provider
            .registerLocationConsumer(object : LocationConsumer {
                override fun onLocationUpdated(vararg location: Point, options: (ValueAnimator.() -> Unit)?) {
                    // The consumer unregisters itself first, so each request handles one update.
                    provider.unRegisterLocationConsumer(this)
                    // Only the first point of the first update is used and replaces the cached gpsLocation.
                    gpsLocation = GPSLocation(LocationManager.GPS_PROVIDER)
                    gpsLocation?.latitude = location[0].latitude()
                    gpsLocation?.longitude = location[0].longitude()
                    gpsLocation?.altitude = location[0].altitude()
                    // fuc receives the fix even when geocoding finds nothing, and locationName is
                    // then left unset. gpsLocation is read at callback time, so a newer request's
                    // fix may be what gets passed.
                    MapSearchEngine.geocodePoint(location[0]) {
                        item, _ ->
                        item?.run {
                            gpsLocation?.locationName = item.descriptionText
                        }
                        L.d("MapSDK", "searchResultItem :" + item)
                        fuc(gpsLocation)
                        // The cache window is stamped only after fuc returns.
                        lastSearchTime = Date().time
                    }
                }

                // Bearing updates are ignored, since the fix uses only the position.
                override fun onBearingUpdated(vararg bearing: Double, options: (ValueAnimator.() -> Unit)?) {
                }

                override fun onPuckLocationAnimatorDefaultOptionsUpdated(options: ValueAnimator.() -> Unit) {}

                override fun onPuckBearingAnimatorDefaultOptionsUpdated(options: ValueAnimator.() -> Unit) {}
            })
    }

}
