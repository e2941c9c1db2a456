/*
 * Plays back one fixed position, read from shared preferences as "longitude,latitude", to every
 * registered map location consumer every interval milliseconds, turning the bearing a little on
 * each tick. Registering the first consumer starts a Handler loop: emitFakeLocation posts ticker,
 * and ticker calls emitFakeLocation again. Removing the last consumer cancels the pending post,
 * which ends the loop. Consumers sit in a copy-on-write list, so emission iterates over a stable
 * snapshot even if consumers register or unregister during it.
 */
package location.fake

import android.location.Location
import android.location.LocationManager
import android.os.Handler
import com.blankj.utilcode.util.SPUtils
import com.mapbox.geojson.Point
import com.mapbox.maps.plugin.locationcomponent.LocationConsumer
import com.mapbox.maps.plugin.locationcomponent.LocationProvider
import net.fennora.carman.utils.L
import java.util.concurrent.CopyOnWriteArrayList

class FakePointLocationProvider : LocationProvider {
    val consumers = CopyOnWriteArrayList<LocationConsumer>()
    private val handler = Handler()
    private var tickCount = 0
    private val ticker = Runnable {
        emitFakeLocation()
    }

    private fun emitFakeLocation() {
        // The config is read again on every tick, so a new stored pair moves the point at the next
        // emission. A missing field or a non-number throws into the catch and leaves point null.
        val config = SPUtils.getInstance().getString("KEY_CONFIG_FAKE_LOCATION_GPS")
        val split = config.split(",")
        var point: Point? = null
        try {
            point = Point.fromLngLat(split[0].toDouble(), split[1].toDouble())
        } catch (e: Exception) {
            e.printStackTrace()
        }
        if (point != null) {
            L.d("FakePointLocationProvider","${point.longitude()} ${point.latitude()}")
            val iterator = consumers.iterator()
            while (iterator.hasNext()) {
                val next = iterator.next()
                val location = Location(LocationManager.GPS_PROVIDER)
                location.latitude = point.latitude()
                location.longitude = point.longitude()
                // Turns 30 degrees per tick and wraps at 360: tick 13 gives 390 % 360 = 30.
                val bearing = (tickCount * 30 % 360).toDouble()
                next.onBearingUpdated(*doubleArrayOf(bearing))
                location.bearing = bearing.toFloat()
                next.onPuckLocationAnimatorDefaultOptionsUpdated {
                    duration = interval
                }
                next.onLocationUpdated(point)
            }
        }
        tickCount += 1
        // Reschedules even when parsing failed, so the loop keeps polling the config.
        handler.postDelayed(ticker, interval)
    }
    private var interval = 2000L

    override fun registerLocationConsumer(locationConsumer: LocationConsumer) {
        if (consumers.isEmpty()) {
            emitFakeLocation()
        }
        locationConsumer.onPuckLocationAnimatorDefaultOptionsUpdated {
            duration = interval
        }
        consumers.add(locationConsumer)
    }

    override fun unRegisterLocationConsumer(locationConsumer: LocationConsumer) {
        locationConsumer.onPuckLocationAnimatorDefaultOptionsUpdated(NoOpAnimatorUpdater)
        consumers.remove(locationConsumer)
        // Cancelling the pending ticker is the only thing that stops the self-reposting loop.
        if (consumers.isEmpty()) handler.removeCallbacks(ticker)
    }

    private companion object {
    }
}
