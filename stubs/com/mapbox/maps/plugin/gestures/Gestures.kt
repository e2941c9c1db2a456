// Stand-in for the Mapbox Maps SDK's gestures plugin (not served): a drag pans the camera unless a
// move listener consumes it, a tap is handed to the map click listeners (the first that answers
// true takes it), a double tap zooms in when that is enabled.
package com.mapbox.maps.plugin.gestures

import android.os.SystemClock
import com.mapbox.android.gestures.MoveGestureDetector
import com.mapbox.geojson.Point
import com.mapbox.maps.CameraOptions
import com.mapbox.maps.MapView
import com.mapbox.maps.MapboxMap
import com.mapbox.maps.ScreenCoordinate

interface OnMoveListener {
    fun onMoveBegin(detector: MoveGestureDetector)
    fun onMove(detector: MoveGestureDetector): Boolean
    fun onMoveEnd(detector: MoveGestureDetector)
}

fun interface OnMapClickListener {
    fun onMapClick(point: Point): Boolean
}

class GesturesPlugin internal constructor(private val mapView: MapView) {
    /**
     * In this stub only doubleTapToZoomInEnabled is read. Panning goes on with scrollEnabled
     * false, and the other flags switch nothing, while in the SDK each flag turns its gesture off.
     */
    var rotateEnabled = true
    var pitchEnabled = true
    var scrollEnabled = true
    var pinchToZoomEnabled = true
    var doubleTapToZoomInEnabled = true
    var doubleTouchToZoomOutEnabled = true
    private val moveListeners = mutableListOf<OnMoveListener>()
    internal val clickListeners = mutableListOf<OnMapClickListener>()
    private val detector = MoveGestureDetector()
    private var lastTapTime = 0L

    fun addOnMoveListener(listener: OnMoveListener) { moveListeners.add(listener) }
    fun removeOnMoveListener(listener: OnMoveListener) { moveListeners.remove(listener) }
    fun addOnMapClickListener(listener: OnMapClickListener) { clickListeners.add(listener) }
    fun removeOnMapClickListener(listener: OnMapClickListener) { clickListeners.remove(listener) }

    internal fun moveBegin(x: Float, y: Float) {
        detector.step(x, y, x, y)
        moveListeners.toList().forEach { it.onMoveBegin(detector) }
    }

    internal fun move(fromX: Float, fromY: Float, toX: Float, toY: Float) {
        detector.step(fromX, fromY, toX, toY)
        val consumed = moveListeners.toList().map { it.onMove(detector) }.any { it }
        if (consumed) return
        val map = mapView.getMapboxMap()
        val focus = map.pixelForCoordinate(map.cameraState.center)
        val center = map.coordinateForPixel(
            ScreenCoordinate(focus.x + detector.lastDistanceX, focus.y + detector.lastDistanceY)
        )
        map.setCamera(CameraOptions.Builder().center(center).build())
    }

    internal fun moveEnd(x: Float, y: Float) {
        detector.step(x, y, x, y)
        moveListeners.toList().forEach { it.onMoveEnd(detector) }
    }

    internal fun click(x: Float, y: Float) {
        val map = mapView.getMapboxMap()
        val now = SystemClock.uptimeMillis()
        if (doubleTapToZoomInEnabled && now - lastTapTime < 300) {
            lastTapTime = 0L
            // Here the zoom is one level, applied at once and about the camera centre. The SDK
            // animates a double-tap zoom about the tapped point.
            map.setCamera(CameraOptions.Builder().zoom(map.cameraState.zoom + 1).build())
            return
        }
        lastTapTime = now
        val point = map.coordinateForPixel(ScreenCoordinate(x.toDouble(), y.toDouble()))
        for (listener in clickListeners.toList()) {
            if (listener.onMapClick(point)) break
        }
    }
}

val MapView.gestures: GesturesPlugin get() = gesturesPlugin

fun MapboxMap.addOnMapClickListener(listener: OnMapClickListener) = mapView.gesturesPlugin.addOnMapClickListener(listener)

fun MapboxMap.removeOnMapClickListener(listener: OnMapClickListener) = mapView.gesturesPlugin.removeOnMapClickListener(listener)

object GesturesUtils {
    @JvmStatic
    fun getGestures(mapView: MapView): GesturesPlugin = mapView.gesturesPlugin
}
