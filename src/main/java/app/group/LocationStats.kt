package app.group

import app.binding.ids.MapManager
import app.dialog.XPopupUtil
import app.event.EventType
import app.event.MessageEvent
import app.group.DistanceUtils.haversineDistance
import app.search.TrackRepository
import com.blankj.utilcode.util.TimeUtils
import com.mapbox.geojson.Point
import com.mideto.map.sdk.R
import org.greenrobot.eventbus.EventBus
import java.util.Date
import java.util.UUID

/**
 * The ride being recorded: the points that the map's location reaches while tracking (not while
 * paused), their distance in km and the time tracked in seconds (pauses left out). Stopping saves
 * the route as a recorded track.
 */
object LocationStats {
    private var tracking = false
    private var paused = false
    private var startTime = 0L
    private var pausedSince = 0L
    private var pausedTotal = 0L
    private var distanceKm = 0.0
    private val route = mutableListOf<Point>()
    private var onUpdate: (() -> Unit)? = null

    private val locationListener: (Point) -> Unit = { point ->
        if (tracking && !paused) {
            route.lastOrNull()?.let { distanceKm += it.haversineDistance(point) }
            route.add(point)
            onUpdate?.invoke()
        }
    }

    fun isTracking() = tracking

    fun isRecording() = tracking

    fun isPaused() = paused

    /** The map runs in its simple mode, which shows no search. */
    fun isRestricted() = MapManager.simpleMode

    /** Starts recording from the last known point; onUpdate runs at each recorded point. */
    fun startTracking(onUpdate: () -> Unit) {
        reset()
        tracking = true
        startTime = Date().time
        this.onUpdate = onUpdate
        MapManager.lastPoint?.let { route.add(it) }
        MapManager.locationListeners.add(locationListener)
        notifyObservers()
    }

    fun togglePause() {
        if (!tracking) return
        if (paused) {
            pausedTotal += Date().time - pausedSince
        } else {
            pausedSince = Date().time
        }
        paused = !paused
    }

    /** Seconds tracked, pauses left out. */
    fun trackedDuration(): Long {
        if (!tracking) return 0L
        val end = if (paused) pausedSince else Date().time
        return (end - startTime - pausedTotal) / 1000
    }

    /** The points recorded so far. */
    fun trackedRoute(): List<Point> = route.toList()

    /** Kilometres tracked. */
    fun trackedDistance(): Double = distanceKm

    fun getDistance(): Double = trackedDistance()

    fun getDuration(): Long = trackedDuration()

    /** Stops recording; a route of two points or more is saved as a recorded track. */
    fun stopTracking() {
        if (!tracking) return
        if (route.size >= 2) {
            val time = Date().time
            TrackRepository.saveRoute(
                UUID.randomUUID().toString(), TimeUtils.millis2String(time, "yyyy-MM-dd HH:mm"),
                trackedDistance(), trackedDuration(), route.toMutableList()
            )
            XPopupUtil.showToastRes(R.string.track_saved_success)
        }
        reset()
        EventBus.getDefault().post(MessageEvent(EventType.STOP_TRACKING))
    }

    fun stopRecording() = stopTracking()

    /** Drops the recording without saving it. */
    fun reset() {
        MapManager.locationListeners.remove(locationListener)
        val wasTracking = tracking
        tracking = false
        paused = false
        pausedTotal = 0L
        distanceKm = 0.0
        route.clear()
        onUpdate = null
        if (wasTracking) notifyObservers()
    }

    private fun notifyObservers() {
        MapManager.trackObservers.toList().forEach { it.onTrackStateChanged(MapManager.fakeLocation, tracking) }
    }
}
