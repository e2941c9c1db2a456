// Stand-in for the Mapbox Maps SDK's MapView (com.mapbox.maps, not served; its renderer can't run
// here): a view that holds a MapboxMap and its plugins (location, gestures, camera animations,
// annotations, scale bar, compass, logo, attribution). It draws a plain background and the
// location puck's place; touches pan the camera and tap the map as the gestures plugin says.
package com.mapbox.maps

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.FrameLayout
import com.mapbox.maps.plugin.animation.CameraAnimationsPlugin
import com.mapbox.maps.plugin.annotation.AnnotationPlugin
import com.mapbox.maps.plugin.attribution.AttributionPlugin
import com.mapbox.maps.plugin.compass.CompassPlugin
import com.mapbox.maps.plugin.gestures.GesturesPlugin
import com.mapbox.maps.plugin.locationcomponent.LocationComponentPlugin
import com.mapbox.maps.plugin.logo.LogoPlugin
import com.mapbox.maps.plugin.scalebar.ScaleBarPlugin

open class MapView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    @get:JvmName("mapboxMap")
    val mapboxMap = MapboxMap(this)
    internal val locationPlugin = LocationComponentPlugin(this)
    internal val gesturesPlugin = GesturesPlugin(this)
    internal val cameraPlugin = CameraAnimationsPlugin(mapboxMap)
    internal val annotationPlugin = AnnotationPlugin(this)
    internal val scaleBarPlugin = ScaleBarPlugin()
    internal val compassPlugin = CompassPlugin()
    internal val logoPlugin = LogoPlugin()
    internal val attributionPlugin = AttributionPlugin()
    internal var started = false
        private set
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop

    init {
        setWillNotDraw(false)
        mapboxMap.addOnCameraChangeListener { invalidate() }
    }

    fun getMapboxMap(): MapboxMap = mapboxMap

    fun onStart() {
        started = true
        locationPlugin.onStart()
    }

    fun onStop() {
        started = false
        locationPlugin.onStop()
        cameraPlugin.cancelAllAnimators()
    }

    fun onDestroy() {
        onStop()
    }

    fun onLowMemory() {}

    /** The map as drawn now, handed to the listener (null before the view is laid out). */
    fun snapshot(listener: OnSnapshotReady) = listener.onSnapshotReady(
        if (width <= 0 || height <= 0) null
        else Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).also { draw(Canvas(it)) })

    fun interface OnSnapshotReady {
        fun onSnapshotReady(bitmap: Bitmap?)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.drawColor(Color.rgb(0xE8, 0xE4, 0xD8))
        locationPlugin.lastPoint?.takeIf { locationPlugin.enabled }?.let {
            val at = mapboxMap.pixelForCoordinate(it)
            paint.color = Color.rgb(0x1E, 0x6F, 0xE8)
            canvas.drawCircle(at.x.toFloat(), at.y.toFloat(), 12f * resources.displayMetrics.density, paint)
        }
    }

    // --- touches: a drag pans the map, a tap clicks it ---
    private var downX = 0f
    private var downY = 0f
    private var lastX = 0f
    private var lastY = 0f
    private var moving = false

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = event.x; downY = event.y; lastX = event.x; lastY = event.y; moving = false
            }
            MotionEvent.ACTION_MOVE -> {
                if (!moving && Math.hypot((event.x - downX).toDouble(), (event.y - downY).toDouble()) > touchSlop) {
                    moving = gesturesPlugin.scrollEnabled
                    if (moving) gesturesPlugin.moveBegin(lastX, lastY)
                }
                if (moving) gesturesPlugin.move(lastX, lastY, event.x, event.y)
                lastX = event.x; lastY = event.y
            }
            MotionEvent.ACTION_UP -> {
                if (moving) gesturesPlugin.moveEnd(event.x, event.y) else gesturesPlugin.click(event.x, event.y)
                moving = false
            }
            MotionEvent.ACTION_CANCEL -> {
                if (moving) gesturesPlugin.moveEnd(event.x, event.y)
                moving = false
            }
        }
        return true
    }
}
