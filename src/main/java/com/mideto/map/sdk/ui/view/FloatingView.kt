/*
 * Provides an abstract overlay of map controls for a Mapbox MapView. Subclasses fill the nullable
 * button fields in initView, and init then wires each button that exists to a zoom animation, a
 * call on midetoMapView or an EventBus message. The property setters push visibility and compass
 * rotation to whichever buttons are already assigned, then store the value. Zoom disables both
 * zoom buttons until its camera animation ends. mapView must be assigned before any zoom click, or
 * the lateinit read throws.
 */
package com.mideto.map.sdk.ui.view

import android.animation.Animator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import androidx.databinding.ViewDataBinding
import app.binding.ids.invokeWithCode
import app.event.EventType
import app.event.MessageEvent
import com.mideto.map.sdk.enums.TrackingMode
import com.mapbox.maps.CameraOptions
import com.mapbox.maps.MapView
import com.mapbox.maps.MapboxMap
import com.mapbox.maps.plugin.animation.CameraAnimationsUtils
import com.mapbox.maps.plugin.animation.MapAnimationOptions
import java.util.Date
import org.greenrobot.eventbus.EventBus

abstract class FloatingView<V : ViewDataBinding> : CustomView<V> {
    /**
     * Only the MapView constructor sets mapView and mapboxMap; with the attrs constructor both
     * stay unassigned until set from outside.
     */
    lateinit var mapView: MapView
    lateinit var mapboxMap: MapboxMap

    var btnMapSwitch: ImageButton? = null

    var tvSearch: TextView? = null

    var btnCompass: ImageButton? = null

    var btnCompassTop: ImageButton? = null

    var btnZoomUp: ImageButton? = null

    var btnZoomDown: ImageButton? = null

    var btnLocation: ImageButton? = null

    var btnSetting: ImageButton? = null

    var btnHome: ImageButton? = null

    var btnTrackMenu: ImageButton? = null

    var btnGroup: ImageButton? = null

    var btnGroupOverview: ImageButton? = null

    /**
     * INVISIBLE keeps the zoom buttons' layout space while hidden, and only buttons assigned at
     * the time of the set are updated.
     */
    var showZoomWidget: Boolean = true
        set(value) {
            if (value) {
                btnZoomUp?.visibility = View.VISIBLE
                btnZoomDown?.visibility = View.VISIBLE
            } else {
                btnZoomUp?.visibility = View.INVISIBLE
                btnZoomDown?.visibility = View.INVISIBLE
            }
            field = value
        }

    /**
     * init passes the stored flag to showHome again after initView, so a value set before the
     * buttons exist still reaches the subclass.
     */
    var showHomeButtonWidget: Boolean = false
        set(value) {
            showHome(value)
            field = value
        }

    open fun showHome(show: Boolean) {}

    /**
     * View.setRotation takes degrees, so the value is treated as degrees, and both compass buttons
     * turn together.
     */
    var rotation: Double = 0.0
        set(value) {
            btnCompass?.setRotation(value.toFloat())
            btnCompassTop?.setRotation(value.toFloat())
            field = value
        }

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null) : super(context, attrs)

    constructor(context: Context, mapView: MapView) : this(context) {
        this.mapView = mapView
        this.mapboxMap = mapView.getMapboxMap()
    }

    fun init() {
        initView()

        showHome(showHomeButtonWidget)

        btnZoomUp?.setOnClickListener {
            zoom(true)
        }
        btnZoomDown?.setOnClickListener {
            zoom(false)
        }
        btnLocation?.setOnClickListener {
            midetoMapView?.switchTrackingMode()
        }
        // The map switch stays disabled for 1000 ms after init, and a runnable posted on this view
        // re-enables it.
        btnMapSwitch?.isEnabled = false
        this.postDelayed({
            btnMapSwitch?.isEnabled = true
        }, 1000)
        btnMapSwitch?.setOnClickListener {
            midetoMapView?.switchMap()
        }
        btnSetting?.setOnClickListener {
            midetoMapView?.goSetting()
        }
        btnHome?.setOnClickListener {
            midetoMapView?.homeButtonEvent?.invoke()
        }
        btnTrackMenu?.setOnClickListener {
            // Unlike the group buttons, the track menu event is posted only through
            // invokeWithCode.
            invokeWithCode(0) {
                EventBus.getDefault().post(MessageEvent(EventType.SHOW_TRACK_MENU))
            }
        }
        btnGroup?.setOnClickListener {
            EventBus.getDefault().post(MessageEvent(EventType.GO_GROUP))
        }
        btnGroupOverview?.setOnClickListener {
            EventBus.getDefault().post(MessageEvent(EventType.GROUP_OVERVIEW))
        }
    }

    open fun initView() {}

    open fun setTrackingDrawable(trackingMode: TrackingMode) {}

    /**
     * Moves the camera one zoom level from its current state with no clamping here, so a zoom of
     * 12.4 becomes 13.4 going up or 11.4 going down.
     */
    fun zoom(zoomUp: Boolean) {
        // Stores the current time and starts the timer on midetoMapView before the camera moves.
        midetoMapView?.setLastTime(Date().time)
        midetoMapView?.startTimer()
        // Only onAnimationEnd re-enables these buttons, so taps made during the ease cannot queue
        // further zoom steps.
        btnZoomUp?.isEnabled = false
        btnZoomDown?.isEnabled = false

        // 2. 計算目前縮放等級
        val currentZoom = mapView.getMapboxMap().cameraState.zoom

        // 3. 設定縮小或放大的縮放等級
        val newZoomLevel =
            if (zoomUp) currentZoom + 1 else currentZoom - 1

        // 4. 動畫化縮放
        val cameraAnimationsPlugin = CameraAnimationsUtils.getCamera(mapView)
        // Only zoom is set, so easeTo keeps the current center, bearing and pitch.
        val cameraOptions = CameraOptions.Builder()
            .zoom(newZoomLevel)
            .build()

        val animationOptions = MapAnimationOptions.Builder()
            .animatorListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {}

                override fun onAnimationEnd(animation: Animator) {
                    btnZoomUp?.isEnabled = true
                    btnZoomDown?.isEnabled = true
                }

                override fun onAnimationCancel(animation: Animator) {}

                override fun onAnimationRepeat(animation: Animator) {}
            })
            .build()

        cameraAnimationsPlugin.easeTo(cameraOptions, animationOptions)
    }
}
