// Stand-in for the Mapbox Maps SDK's camera animations plugin (not served): easeTo and flyTo move
// the camera to the target over the given time with a ValueAnimator (a new animation cancels the
// running one), telling the options' listener and the lifecycle listeners.
package com.mapbox.maps.plugin.animation

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.view.animation.AccelerateDecelerateInterpolator
import com.mapbox.geojson.Point
import com.mapbox.maps.CameraOptions
import com.mapbox.maps.EdgeInsets
import com.mapbox.maps.MapView
import com.mapbox.maps.MapboxMap

class MapAnimationOptions private constructor(val owner: String?, val duration: Long?, val startDelay: Long?, val animatorListener: Animator.AnimatorListener?) {
    class Builder {
        private var owner: String? = null
        private var duration: Long? = null
        private var startDelay: Long? = null
        private var animatorListener: Animator.AnimatorListener? = null
        fun owner(owner: String) = apply { this.owner = owner }
        fun duration(duration: Long) = apply { this.duration = duration }
        fun startDelay(startDelay: Long) = apply { this.startDelay = startDelay }
        fun animatorListener(listener: Animator.AnimatorListener) = apply { animatorListener = listener }
        fun build() = MapAnimationOptions(owner, duration, startDelay, animatorListener)
    }

    companion object {
        @JvmStatic
        fun mapAnimationOptions(block: Builder.() -> Unit): MapAnimationOptions = Builder().apply(block).build()
    }
}

fun interface Cancelable {
    fun cancel()
}

interface CameraAnimationsLifecycleListener {
    /**
     * In this stub the type is "ease" or "fly", and one animator drives the whole camera. The SDK
     * reports a separate animator for each camera property, with a CameraAnimatorType as its type.
     */
    fun onAnimatorStarting(type: String, animator: ValueAnimator, owner: String?)
    fun onAnimatorInterrupting(type: String, runningAnimator: ValueAnimator, runningAnimatorOwner: String?, newAnimator: ValueAnimator, newAnimatorOwner: String?)
    fun onAnimatorEnding(type: String, animator: ValueAnimator, owner: String?)
    fun onAnimatorCancelling(type: String, animator: ValueAnimator, owner: String?)
}

class CameraAnimationsPlugin internal constructor(private val map: MapboxMap) {
    private var running: ValueAnimator? = null
    private var runningOwner: String? = null
    private val lifecycleListeners = mutableListOf<CameraAnimationsLifecycleListener>()

    fun addCameraAnimationsLifecycleListener(listener: CameraAnimationsLifecycleListener) { lifecycleListeners.add(listener) }
    fun removeCameraAnimationsLifecycleListener(listener: CameraAnimationsLifecycleListener) { lifecycleListeners.remove(listener) }

    @JvmOverloads
    fun easeTo(cameraOptions: CameraOptions, animationOptions: MapAnimationOptions? = null): Cancelable =
        animate("ease", cameraOptions, animationOptions, 300L)

    /**
     * In this stub a fly moves every camera value in a straight line, like an ease with a 1000 ms
     * default. The SDK's flyTo zooms out and back in along an arc.
     */
    @JvmOverloads
    fun flyTo(cameraOptions: CameraOptions, animationOptions: MapAnimationOptions? = null): Cancelable =
        animate("fly", cameraOptions, animationOptions, 1000L)

    fun cancelAllAnimators() {
        running?.cancel()
    }

    private fun animate(type: String, target: CameraOptions, options: MapAnimationOptions?, defaultDuration: Long): Cancelable {
        val start = map.cameraState
        val endCenter = target.center ?: start.center
        val endZoom = target.zoom ?: start.zoom
        val endPitch = target.pitch ?: start.pitch
        var bearingDelta = ((target.bearing ?: start.bearing) - start.bearing) % 360
        if (bearingDelta > 180) bearingDelta -= 360 else if (bearingDelta < -180) bearingDelta += 360
        val endPadding = target.padding ?: start.padding
        val animator = ValueAnimator.ofFloat(0f, 1f)
        animator.duration = options?.duration ?: defaultDuration
        animator.startDelay = options?.startDelay ?: 0L
        animator.interpolator = AccelerateDecelerateInterpolator()
        animator.addUpdateListener {
            val t = (it.animatedValue as Float).toDouble()
            fun mix(a: Double, b: Double) = a + (b - a) * t
            map.setCamera(
                CameraOptions.Builder()
                    .center(Point.fromLngLat(mix(start.center.longitude(), endCenter.longitude()), mix(start.center.latitude(), endCenter.latitude())))
                    .zoom(mix(start.zoom, endZoom))
                    .bearing(start.bearing + bearingDelta * t)
                    .pitch(mix(start.pitch, endPitch))
                    .padding(EdgeInsets(mix(start.padding.top, endPadding.top), mix(start.padding.left, endPadding.left),
                        mix(start.padding.bottom, endPadding.bottom), mix(start.padding.right, endPadding.right)))
                    .build()
            )
        }
        val owner = options?.owner
        animator.addListener(object : AnimatorListenerAdapter() {
            private var cancelled = false
            override fun onAnimationCancel(animation: Animator) {
                cancelled = true
                lifecycleListeners.toList().forEach { it.onAnimatorCancelling(type, animator, owner) }
            }

            override fun onAnimationEnd(animation: Animator) {
                if (running === animator) running = null
                if (!cancelled) lifecycleListeners.toList().forEach { it.onAnimatorEnding(type, animator, owner) }
            }
        })
        options?.animatorListener?.let { animator.addListener(it) }
        running?.let { previous ->
            lifecycleListeners.toList().forEach { it.onAnimatorInterrupting(type, previous, runningOwner, animator, owner) }
            previous.cancel()
        }
        running = animator
        runningOwner = owner
        lifecycleListeners.toList().forEach { it.onAnimatorStarting(type, animator, owner) }
        animator.start()
        return Cancelable { animator.cancel() }
    }
}

val MapView.camera: CameraAnimationsPlugin get() = cameraPlugin

fun MapboxMap.easeTo(cameraOptions: CameraOptions, animationOptions: MapAnimationOptions? = null): Cancelable =
    mapView.cameraPlugin.easeTo(cameraOptions, animationOptions)

fun MapboxMap.flyTo(cameraOptions: CameraOptions, animationOptions: MapAnimationOptions? = null): Cancelable =
    mapView.cameraPlugin.flyTo(cameraOptions, animationOptions)

object CameraAnimationsUtils {
    @JvmStatic
    fun getCamera(mapView: MapView): CameraAnimationsPlugin = mapView.cameraPlugin
}
