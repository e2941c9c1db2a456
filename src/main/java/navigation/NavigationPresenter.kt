/*
 * Runs a turn-by-turn navigation session as one shared object. startNavigation builds a Navigator,
 * registers the listeners, sets the routes and starts the trip session; stopNavigation undoes
 * those steps and releases the Navigator. Each route progress update goes to onRouteProgress. It
 * stores the trip progress in navigationInfo, formats arrival time, remaining time and distance
 * for the observers, and requests maneuvers and road shields; that chain ends in onManeuvers,
 * which publishes the next turn to MapManager and the observers. Voice instructions go to
 * whichever receiver a NavigationSpeechPresenter has set. In debug mode the location engine
 * replays the route geometry through maneuverRecorder.
 */
package navigation

import android.content.Context
import android.location.Location
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.Utils
import com.mideto.map.sdk.R
import com.mideto.map.sdk.entity.NavigationInfo
import com.mapbox.api.directions.v5.models.DirectionsRoute
import com.mapbox.api.directions.v5.models.VoiceInstructions
import core.Navigator
import core.NavigatorProvider
import distance.DistanceFormatUtil
import distance.DistanceFormatter
import app.event.EventType
import app.event.MessageEvent
import trip.ArrivalObserver
import app.dialog.SizeFormat
import formatter.DistanceFormatterOptions
import formatter.UnitType
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import listener.NavigationListener
import location.LocationEngineProvider
import maneuver.ManeuverReader
import maneuver.RoadShieldCallback
import maneuvermodel.Maneuver
import app.binding.ids.MapManager
import net.fennora.carman.utils.L
import options.HistoryRecorderOptions
import options.NavigationOptions
import org.greenrobot.eventbus.EventBus
import progress.RouteLegProgress
import progress.RouteProgress
import progress.RouteProgressState
import replay.ReplayLocationEngine
import replay.Replayer
import replayroute.ReplayRouteMapper
import app.map.MapResourceUtil
import routes.RoutesObserver
import routes.RoutesUpdatedResult
import app.group.DistanceUtils
import app.group.MapSettings
import trip.OffRouteObserver
import trip.TripSessionStateObserver
import trip.VoiceInstructionsObserver
import trip.LocationObserver
import trip.RouteProgressObserver
import trip.TripSessionState
import trip.LocationMatcherResult
import tripprogress.TripProgressUpdateValue
import tripprogress.ArrivalTimeFormatter
import tripprogress.DistanceRemainingFormatter
import tripprogress.PercentTraveledFormatter
import tripprogress.TimeRemainingFormatter
import tripprogress.TripProgressFormatter
import tripservice.TripProgressService

object NavigationPresenter {

    private const val TAG = "NavigationPresenter"

    /**
     * Default distance formatter options for the app context, built on first use; only the shared
     * ManeuverReader below reads them.
     */
    @JvmStatic
    private val navigationOptionsLazy: DistanceFormatterOptions by lazy {
        DistanceFormatterOptions.Builder(Utils.getApp()).build()
    }

    /**
     * One ManeuverReader, built on first use with a DistanceFormatter over the default options, so
     * its maneuver distances use those defaults and not the unit setting that onManeuvers reads.
     */
    @JvmStatic
    private val routeFetcherLazy: ManeuverReader by lazy {
        ManeuverReader(
            DistanceFormatter(
                getNavigationOptions(),
            ),
        )
    }

    /**
     * Replay source shared by startNavigation, updateManeuvers and stopNavigation: in debug mode
     * the Navigator's location engine is a ReplayLocationEngine over this replayer, so the events
     * pushed here become the device position.
     */
    @JvmStatic
    private val maneuverRecorder = Replayer()

    @JvmStatic
    private val routesChangedListener = RoutesObserver { onRoutesChanged(it) }

    @JvmStatic
    private val routeProgressListener = RouteProgressObserver { onRouteProgress(it!!) }

    @JvmStatic
    private val locationListener = object : LocationObserver {
        override fun onNewRawLocation(rawLocation: Location) {
            L.d(TAG, rawLocation.toString())
        }

        // Matched locations go straight to every observer; raw locations above are only logged.
        override fun onNewLocationMatcherResult(locationMatcherResult: LocationMatcherResult) {
            for (observer in observers) {
                observer.onLocationUpdate(locationMatcherResult)
            }
        }
    }

    @JvmStatic
    private val voiceInstructionsListener = VoiceInstructionsObserver { onVoiceInstructions(it) }

    @JvmStatic
    private val tripEventListener = object : ArrivalObserver {
        override fun onWaypointArrival(routeProgress: RouteProgress) {
            L.e("terra", "routeProgress : " + GsonUtils.toJson(routeProgress))
        }

        override fun onNextRouteLegStart(routeLegProgress: RouteLegProgress) {
            L.e(
                "terra",
                "routeLegProgress : " + GsonUtils.toJson(routeLegProgress),
            )
        }

        override fun onFinalDestinationArrival(routeProgress: RouteProgress) {
            L.d(
                "NavigationView",
                "onFinalDestinationArrival: " + routeProgress.currentState(),
            )
            // Teardown happens only in the COMPLETE state. It runs 5000 ms later on the main
            // thread, only if the same navigator is still active, and uses the default
            // needShowFinishUi = true, so STOP_NAVIGATION is posted.
            if (routeProgress.currentState() == RouteProgressState.COMPLETE) {
                val arrivedNavigator = navigator
                Handler(Looper.getMainLooper()).postDelayed({
                    // The check compares identity: if a stop and a new startNavigation happen
                    // within the 5000 ms, the new session has a different Navigator and the
                    // pending stop leaves it alone.
                    if (arrivedNavigator != null && navigator === arrivedNavigator) {
                        stopNavigation()
                    }
                }, 5000L)
            }
        }
    }

    @JvmStatic
    private val sessionStateListener = TripSessionStateObserver { onSessionStateChanged(it!!) }

    @JvmStatic
    private val offRouteListener = OffRouteObserver { onOffRouteStateChanged(it) }

    @JvmStatic
    private val maneuverListener = RoadShieldCallback { maneuvers: MutableList<Maneuver>, shields: MutableMap<String, String?>, errors: MutableMap<String, String?> -> onManeuvers(maneuvers, shields, errors) }

    /**
     * Assigned in startNavigation before recording starts; onHistoryFilePath reads it, and reading
     * it before the first startNavigation throws UninitializedPropertyAccessException.
     */
    @JvmStatic
    private lateinit var recordFolder: String

    /**
     * Latest trip progress, written on every progress update before maneuvers are requested;
     * onManeuvers reads it with !! and so depends on it being set.
     */
    @JvmStatic
    private var navigationInfo: TripProgressUpdateValue? = null

    @JvmStatic
    private var navigationListener: NavigationListener? = null

    @JvmStatic
    private var speechPresenter: NavigationSpeechPresenter? = null

    /**
     * Set by NavigationSpeechPresenter.start and cleared by its stop; while it is null, voice
     * instructions are dropped.
     */
    @JvmStatic
    private var voiceInstructionsReceiver: VoiceInstructionsObserver? = null

    /**
     * Non-null from startNavigation until stopNavigation; isNavigating, getRoutes and
     * getEngineOptions all read through it.
     */
    @JvmStatic
    private var navigator: Navigator? = null

    /**
     * Debug-only simulation that turns the route geometry into replay events, jumps to the first
     * event and plays at double speed, so the replay engine drives along the route. Stopping and
     * clearing first keeps an earlier route's events out of the queue; first() throws
     * NoSuchElementException if the mapper yields no events.
     */
    private fun updateManeuvers(route: DirectionsRoute) {
        maneuverRecorder.stop()
        maneuverRecorder.clearEvents()
        val maneuvers = ReplayRouteMapper().mapDirectionsRouteGeometry(route)
        maneuverRecorder.pushEvents(maneuvers)
        maneuverRecorder.seekTo(maneuvers.first())
        maneuverRecorder.playbackSpeed(2.0)
        maneuverRecorder.play()
    }

    /**
     * Receives the saved history file path when recording stops; old files in recordFolder are
     * trimmed only if the map is initialized.
     */
    @JvmStatic
    private fun onHistoryFilePath(filePath: String?) {
        if (filePath != null) {
            L.d(TAG, "historyRecorder filePath: $filePath")
        } else {
            L.e(TAG, "historyRecorder filePath is null")
        }
        if (MapManager.mapInitialized) {
            MapResourceUtil.trimOldFiles(recordFolder)
        }
    }

    @JvmStatic
    private fun onSessionStateChanged(tripSessionState: TripSessionState) {
        L.d(TAG, "onSessionStateChanged: $tripSessionState")
    }

    @JvmStatic
    private fun onVoiceInstructions(voiceInstructions: VoiceInstructions) {
        getVoiceInstructionsReceiver()?.onNewVoiceInstructions(voiceInstructions)
    }

    private fun getNavigationOptions(): DistanceFormatterOptions = navigationOptionsLazy

    private fun getRouteFetcher(): ManeuverReader = routeFetcherLazy

    /**
     * A new formatter service is built on every progress update. The distance formatter is
     * attached only while a navigator exists, because getEngineOptions returns null otherwise.
     */
    private fun createRouteService(): TripProgressService {
        val builder = TripProgressFormatter.Builder(Utils.getApp()).estimatedTimeToArrivalFormatter(ArrivalTimeFormatter(Utils.getApp())).percentRouteTraveledFormatter(
            PercentTraveledFormatter(),
        ).timeRemainingFormatter(TimeRemainingFormatter(Utils.getApp(), -1))
        getEngineOptions()?.let { builder.distanceRemainingFormatter(DistanceRemainingFormatter(it)) }
        return TripProgressService(builder.build())
    }

    @JvmStatic
    private fun onOffRouteStateChanged(z: Boolean) {
        L.d(TAG, "onOffRouteStateChanged: $z")
    }

    /**
     * Last link of the progress chain: onRouteProgress, then getManeuvers, then onManeuverList,
     * then getRoadShields, then here. Only the first, upcoming maneuver is used.
     */
    @JvmStatic
    private fun onManeuvers(
        maneuvers: MutableList<Maneuver>,
        shields: MutableMap<String, String?>,
        errors: MutableMap<String, String?>,
    ) {
        if (maneuvers.isEmpty()) {
            return
        }
        val maneur = maneuvers[0]
        val maneurAttr = maneur.primary()
        val maneurLength = maneur.stepDistance()
        val durationSeconds = maneurAttr.degrees() ?: 0.0
        val distanceMeters = maneurLength.distanceRemaining()
        val type = maneurAttr.type()
        val modifier = maneurAttr.modifier()
        // A missing distance, type or modifier ends processing, and MapManager.navigationInfo and
        // the observers keep their previous values.
        if (durationSeconds == null || distanceMeters == null || type == null || modifier == null) {
            return
        }
        val distanceRemaining: Double = distanceMeters
        val nextDistanceRemaining = distanceRemaining.toDouble()
        val nextDurationRemaining = durationSeconds.toDouble()
        // onRouteProgress set this before requesting these maneuvers; if a maneuver callback
        // arrives before any progress, !! throws.
        val navigationInfo = navigationInfo!!
        val roadName = maneurAttr.text()
        val navigationInfo2 = NavigationInfo(
            navigationInfo,
            roadName,
            nextDurationRemaining,
            nextDistanceRemaining,
            type,
            modifier,
        )
        // Combines the trip progress with the next road name, distance, turn type and modifier for
        // readers of MapManager.
        MapManager.navigationInfo = navigationInfo2
        L.d(
            TAG,
            "nextDistanceRemaining= " + (MapManager.navigationInfo?.nextDistanceRemaining)?.toInt(),
        )
        val unitType = if (MapSettings.usesMetricUnits()) {
            UnitType.METRIC
        } else {
            UnitType.IMPERIAL
        }
        // Built on each call, so a change to the metric setting takes effect at the next maneuver,
        // unlike the lazily built default options.
        val navigationOptions = DistanceFormatterOptions.Builder(Utils.getApp())
            .unitType(unitType)
            .build()
        val distance = maneurLength.distanceRemaining()?.toDouble()?.let {
            DistanceFormatUtil.formatDistance(
                it,
                navigationOptions.roundingIncrement(),
                navigationOptions.unitType(),
                navigationOptions.applicationContext(),
                navigationOptions.locale(),
            )
        }
        // Observers hear about the distance only when formatting produced a value; they get the
        // number text, its unit suffix and the road text as separate arguments.
        if (distance != null) {
            for (observer in observers) {
                observer.onDistanceChanged(distance.distanceAsString(), distance.distanceSuffix(), maneurAttr.text())
            }
        }
    }

    /**
     * Runs on every progress update. navigationInfo must be assigned before getManeuvers is
     * called, because the maneuver callback chain reads it.
     */
    @JvmStatic
    private fun onRouteProgress(routeProgress: RouteProgress) {
        // 保存最新的导航数据
        navigationInfo = createRouteService().getTripProgress(
            routeProgress,
        )

        // 获取路线上的机动信息
        getRouteFetcher().getManeuvers(
            routeProgress,
        ).onValue { maneuverList: MutableList<Maneuver> -> this.onManeuverList(maneuverList) }

        // 输出日志
        L.d("NavigationView", "estimatedTimeToArrival:" + navigationInfo!!.estimatedTimeToArrival())
        val totalTimeRemaining = navigationInfo!!.totalTimeRemaining()
        L.d("NavigationView", "totalTimeRemaining:" + totalTimeRemaining)
        L.d("NavigationView", "distanceRemaining:" + navigationInfo!!.distanceRemaining())

        // 格式化到达时间
        val timeFormat = SimpleDateFormat("HH:mm", Locale.getDefault())
        // estimatedTimeToArrival is used as epoch milliseconds for Date and shown as 24-hour time
        // in the default locale, for example 14:05.
        val arriveTime = timeFormat.format(Date(navigationInfo!!.estimatedTimeToArrival()))

        // 格式化剩余时间 - 不带单位
        val remainingTimeText = if (DistanceUtils.isOverOneHour(totalTimeRemaining)) {
            // "52:28" 格式 - 小时:分钟
            DistanceUtils.formatHours(totalTimeRemaining) + ":" +
                    DistanceUtils.formatMinutesPadded(totalTimeRemaining)
        } else {
            // "52" 格式 - 仅分钟数字
            DistanceUtils.formatMinutes(totalTimeRemaining)
        }

        // 格式化剩余时间 - 带单位
        val remainingTimeTotalText = if (DistanceUtils.isOverOneHour(totalTimeRemaining)) {
            DistanceUtils.formatHoursMinutes(totalTimeRemaining)
        } else {
            DistanceUtils.formatMinutes(totalTimeRemaining)
        }

        // 时间单位
        val timeUnitLabel = if (DistanceUtils.isOverOneHour(totalTimeRemaining)) {
            Utils.getApp().getString(R.string.remaining_time_label)
        } else {
            Utils.getApp().getString(R.string.time_unit_minute)
        }

        // The short unit letters appear only once the map has loaded; before that, both branches
        // give an empty string.
        val timeUnitLetter = if (DistanceUtils.isOverOneHour(totalTimeRemaining)) {
            if (MapManager.mapLoaded) "h" else ""
        } else {
            if (MapManager.mapLoaded) "min" else ""
        }

        // 格式化剩余距离
        val remainingDistanceText: String
        val remainingDistanceUnitLabel: String?
        val remainingDistanceUnitText: String?
        val distUnit: String
        // Imperial: meters are converted to miles and passed to roundDoubleToString with precision
        // 1, and distUnit reuses the same text.
        if (!MapSettings.usesMetricUnits()) {
            remainingDistanceText = SizeFormat.roundDoubleToString(
                DistanceUtils.metersToMiles(
                    navigationInfo!!.distanceRemaining(),
                ),
                1,
            )
            remainingDistanceUnitLabel = Utils.getApp().getString(R.string.distance_unit_mile)
            remainingDistanceUnitText = if (MapManager.mapLoaded) {
                "mi"
            } else {
                ""
            }
            distUnit = remainingDistanceText
        } else {
            // 公制单位 "5.1 km"
            val numericText = SizeFormat.roundDoubleToString(
                DistanceUtils.metersToKm(navigationInfo!!.distanceRemaining()),
                1,
            )
            remainingDistanceText = numericText
            remainingDistanceUnitLabel = Utils.getApp().getString(R.string.distance_unit_km)

            // With the map loaded, the rounded kilometer text is parsed back to a Double and
            // reformatted by DistanceUtils.formatDistance; its "distance" and "unit" entries
            // become distUnit and the unit text, and a missing entry becomes the string "null"
            // through toString.
            if (MapManager.mapLoaded) {
                val distanceMap = DistanceUtils.formatDistance(numericText.toDouble(), true)
                distUnit = distanceMap["distance"].toString()
                remainingDistanceUnitText = distanceMap["unit"].toString()
            } else {
                distUnit = remainingDistanceText
                remainingDistanceUnitText = ""
            }
        }

        // 通知观察者数据变化
        for (observer in observers) {
            observer.onRouteProgress(routeProgress)
            observer.onTimeChanged(
                arriveTime,
                remainingTimeText,
                remainingTimeTotalText,
                timeUnitLabel,
                timeUnitLetter,
                remainingDistanceText,
                remainingDistanceUnitLabel,
                distUnit,
                remainingDistanceUnitText,
            )
        }
    }

    @JvmStatic
    private fun onManeuverList(maneuverList: MutableList<Maneuver>) {
        // The road shield result comes back through maneuverListener to onManeuvers.
        getRouteFetcher().getRoadShields(
            maneuverList,
            maneuverListener,
        )
    }

    @JvmStatic
    private fun onRoutesChanged(result: RoutesUpdatedResult) {
        L.d(TAG, "onRoutesChanged")
        for (observer in observers) {
            observer.onRoutesChanged(result)
        }
    }

    fun setVoiceInstructionsReceiver(receiver: VoiceInstructionsObserver?) {
        voiceInstructionsReceiver = receiver
    }

    /**
     * routes must not be empty: the first route supplies the voice language and, in debug mode,
     * the replay geometry. The running flag is raised and the listener told before any Navigator
     * exists.
     */
    fun startNavigation(
        routes: MutableList<DirectionsRoute>,
        context: Context,
    ) {
        MapManager.navigationRunning = true
        navigationListener?.startNavigation()
        val voiceLanguage = routes.first().voiceLanguage()
        L.d(TAG, "voiceLanguage is: $voiceLanguage")
        // hasVoiceLanguage is true when the voice language is neither null nor empty; start() also
        // installs the new presenter as the voice instruction receiver.
        speechPresenter = NavigationSpeechPresenter(TextUtils.isEmpty(voiceLanguage).not()).apply {
            start()
        }

        val file = LocationEngineProvider.getBestLocationEngine(Utils.getApp())
        val historyRecorderProvider = ReplayLocationEngine(maneuverRecorder)
        // Debug mode uses the replay engine over maneuverRecorder in place of the device location
        // engine; both engines are created, but only one is passed on.
        val builder = NavigationOptions.Builder(Utils.getApp()).accessToken(MapManager.appToken).locationEngine(
            if (MapManager.debugMode) historyRecorderProvider else file,
        )

        recordFolder = MapResourceUtil.getHistoryDir(context)
        L.d(TAG, "historyRecorder=$recordFolder")
        builder.historyRecorderOptions(
            HistoryRecorderOptions.Builder().fileDirectory(
                recordFolder,
            ).build(),
        )

        navigator = NavigatorProvider.create(builder.build())
        // Listeners are registered before the routes are set and the session starts;
        // stopNavigation unregisters these same instances.
        navigator?.let {
            it.registerRoutesObserver(
                routesChangedListener,
            )
            it.registerRouteProgressObserver(routeProgressListener)
            it.registerLocationObserver(locationListener)
            it.registerVoiceInstructionsObserver(voiceInstructionsListener)
            it.registerArrivalObserver(tripEventListener)
            it.registerTripSessionStateObserver(sessionStateListener)
            it.registerOffRouteObserver(offRouteListener)
            it.setRoutes(
                routes,
            )
            it.startTripSession(false)

            // The saved destination is the last coordinate of the first route's request options.
            MapSettings.setDestination(
                routes[0]?.routeOptions()?.coordinates()?.last(),
            )

            if (MapManager.debugMode) {
                updateManeuvers(
                    route = routes.first(),
                )
            }

            // Recording depends on MapManager.navigationRunning. stopNavigation checks the same flag,
            // so start and stop pair up only if it has not changed in between.
            if (MapManager.navigationRunning) {
                it.historyRecorder().startRecording()
            }
        }
    }

    /**
     * The running flag is read before it is cleared, so recording stops only if it was started.
     * The session is stopped and destroyed before the listeners are removed. navigator and
     * speechPresenter are then set to null, so a repeated call skips them. Passing false for
     * needShowFinishUi suppresses the STOP_NAVIGATION event.
     */
    fun stopNavigation(needShowFinishUi: Boolean = true) {
        val wasRunning = MapManager.navigationRunning
        MapManager.navigationRunning = false
        navigationListener?.stopNavigation()

        if (needShowFinishUi) {
            EventBus.getDefault().post(MessageEvent(EventType.STOP_NAVIGATION))
        }

        maneuverRecorder.stop()
        maneuverRecorder.clearEvents()

        if (wasRunning) {
            // The recorder passes the saved file path to onHistoryFilePath through this callback.
            navigator?.historyRecorder()?.stopRecording {
                onHistoryFilePath(it)
            }
        }

        L.d(TAG, "stopNavi: $needShowFinishUi")

        navigator?.stopTripSession()
        navigator?.onDestroy()
        navigator?.let {
            it.unregisterRoutesObserver(routesChangedListener)
            it.unregisterRouteProgressObserver(
                routeProgressListener,
            )
            it.unregisterLocationObserver(locationListener)
            it.unregisterVoiceInstructionsObserver(voiceInstructionsListener)
            it.unregisterArrivalObserver(tripEventListener)
            it.unregisterTripSessionStateObserver(sessionStateListener)
            it.unregisterOffRouteObserver(offRouteListener)
        }
        navigator = null

        speechPresenter?.stop()
        speechPresenter = null

        // Runs last, after this object has released its own references.
        NavigatorProvider.destroy()
    }

    fun addObserver(observer: NavigationObserver) {
        observers.add(observer)
    }

    /**
     * Null whenever no navigator exists.
     */
    fun getEngineOptions(): DistanceFormatterOptions? = navigator?.navigationOptions()?.distanceFormatterOptions()

    fun getRoutes(): MutableList<DirectionsRoute>? = navigator?.routes()

    fun getVoiceInstructionsReceiver(): VoiceInstructionsObserver? = voiceInstructionsReceiver

    /**
     * False when there is no navigator, because getRoutes then returns null.
     */
    fun hasRoutes(): Boolean = getRoutes() != null

    fun isNavigating(): Boolean {
        // Copied into a local so the null check and the isDestroyed call use the same instance.
        val currentNavigator = navigator
        return currentNavigator != null && !currentNavigator.isDestroyed()
    }

    fun removeObserver(observer: NavigationObserver) {
        observers.remove(observer)
    }

    fun setNavigationListener(listener: NavigationListener) {
        this.navigationListener = listener
    }

    /**
     * A plain ArrayList that every callback loop iterates directly, so adding or removing an
     * observer from inside a callback throws ConcurrentModificationException. Duplicates are kept,
     * so an observer added twice hears every event twice.
     */
    @JvmStatic
    private val observers = ArrayList<NavigationObserver>()
}
