// Stand-in for the Mapbox Maps SDK's location component (not served): while the map view is
// started and the component enabled, it follows its location provider (by default the device's
// location, through LocationManager) and tells its listeners where the puck is and how it turns.
package com.mapbox.maps.plugin.locationcomponent

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Looper
import com.mapbox.geojson.Point
import com.mapbox.maps.MapView
import com.mapbox.maps.plugin.LocationPuck

fun interface OnIndicatorPositionChangedListener {
    fun onIndicatorPositionChanged(point: Point)
}

fun interface OnIndicatorBearingChangedListener {
    fun onIndicatorBearingChanged(bearing: Double)
}

/** The device's location, from the GPS and network providers that LocationManager has. */
class DefaultLocationProvider(context: Context) : LocationProvider, LocationListener {
    private val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager?
    private val consumers = mutableListOf<LocationConsumer>()

    @SuppressLint("MissingPermission")
    override fun registerLocationConsumer(locationConsumer: LocationConsumer) {
        if (locationConsumer in consumers) return
        consumers.add(locationConsumer)
        if (consumers.size > 1 || manager == null) return
        try {
            for (provider in manager.getProviders(true)) {
                manager.requestLocationUpdates(provider, 1000L, 0f, this, Looper.getMainLooper())
                manager.getLastKnownLocation(provider)?.let { onLocationChanged(it) }
            }
        } catch (e: SecurityException) {
            // no location permission: the puck stays where it is
        }
    }

    override fun unRegisterLocationConsumer(locationConsumer: LocationConsumer) {
        consumers.remove(locationConsumer)
        if (consumers.isEmpty()) manager?.removeUpdates(this)
    }

    override fun onLocationChanged(location: Location) {
        val point = Point.fromLngLat(location.longitude, location.latitude, location.altitude)
        consumers.toList().forEach {
            it.onLocationUpdated(point)
            if (location.hasBearing()) it.onBearingUpdated(location.bearing.toDouble())
        }
    }

    @Deprecated("kept for older Android versions")
    override fun onStatusChanged(provider: String?, status: Int, extras: android.os.Bundle?) {}
    override fun onProviderEnabled(provider: String) {}
    override fun onProviderDisabled(provider: String) {}
}

class LocationComponentPlugin internal constructor(private val mapView: MapView) : LocationConsumer {
    private var provider: LocationProvider? = null
    private val positionListeners = mutableListOf<OnIndicatorPositionChangedListener>()
    private val bearingListeners = mutableListOf<OnIndicatorBearingChangedListener>()
    private var registered = false
    internal var lastPoint: Point? = null
        private set

    var locationPuck: LocationPuck? = null
        private set

    var enabled: Boolean = false
        set(value) {
            field = value
            update()
        }

    fun setLocationPuck(puck: LocationPuck) {
        locationPuck = puck
        mapView.invalidate()
    }

    /** The provider the component follows: the device's location until another is set. */
    fun getLocationProvider(): LocationProvider? {
        if (provider == null) provider = DefaultLocationProvider(mapView.context)
        return provider
    }

    fun setLocationProvider(locationProvider: LocationProvider) {
        if (registered) provider?.unRegisterLocationConsumer(this)
        registered = false
        provider = locationProvider
        update()
    }

    fun addOnIndicatorPositionChangedListener(listener: OnIndicatorPositionChangedListener) { positionListeners.add(listener) }
    fun removeOnIndicatorPositionChangedListener(listener: OnIndicatorPositionChangedListener) { positionListeners.remove(listener) }
    fun addOnIndicatorBearingChangedListener(listener: OnIndicatorBearingChangedListener) { bearingListeners.add(listener) }
    fun removeOnIndicatorBearingChangedListener(listener: OnIndicatorBearingChangedListener) { bearingListeners.remove(listener) }

    internal fun onStart() = update()
    internal fun onStop() = update()

    private fun update() {
        val want = enabled && mapView.started
        if (want && !registered) {
            registered = true
            getLocationProvider()?.registerLocationConsumer(this)
        } else if (!want && registered) {
            registered = false
            provider?.unRegisterLocationConsumer(this)
        }
    }

    /**
     * The options are ignored here: the puck jumps to the last point and listeners are told once.
     * The SDK animates the puck through the points with the options applied and reports the
     * indicator position as it moves.
     */
    override fun onLocationUpdated(vararg location: Point, options: (ValueAnimator.() -> Unit)?) {
        val point = location.lastOrNull() ?: return
        lastPoint = point
        mapView.invalidate()
        positionListeners.toList().forEach { it.onIndicatorPositionChanged(point) }
    }

    override fun onBearingUpdated(vararg bearing: Double, options: (ValueAnimator.() -> Unit)?) {
        val value = bearing.lastOrNull() ?: return
        bearingListeners.toList().forEach { it.onIndicatorBearingChanged(value) }
    }

    /**
     * Both are empty in this stub, so default animator options change nothing. In the SDK they set
     * the options of the puck's location and bearing animations.
     */
    override fun onPuckLocationAnimatorDefaultOptionsUpdated(options: ValueAnimator.() -> Unit) {}
    override fun onPuckBearingAnimatorDefaultOptionsUpdated(options: ValueAnimator.() -> Unit) {}
}

val MapView.location: LocationComponentPlugin get() = locationPlugin

object LocationComponentUtils {
    @JvmStatic
    fun getLocationComponent(mapView: MapView): LocationComponentPlugin = mapView.locationPlugin
}
