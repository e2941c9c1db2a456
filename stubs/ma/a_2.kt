// Stand-in for the Mapbox Navigation UI SDK's NavigationLocationProvider (ui-maps, not served),
// shrunk name ma.a_2: the map's location puck follows the navigator's matched location
// (b = changePosition, with the key points on the way to it).
package ma

import android.location.Location
import com.mapbox.geojson.Point
import com.mapbox.maps.plugin.locationcomponent.LocationConsumer
import com.mapbox.maps.plugin.locationcomponent.LocationProvider

class a_2 : LocationProvider {
    private val consumers = LinkedHashSet<LocationConsumer>()
    var lastLocation: Location? = null
        private set

    override fun registerLocationConsumer(locationConsumer: LocationConsumer) {
        consumers.add(locationConsumer)
        lastLocation?.let { locationConsumer.onLocationUpdated(Point.fromLngLat(it.longitude, it.latitude)) }
    }

    override fun unRegisterLocationConsumer(locationConsumer: LocationConsumer) {
        consumers.remove(locationConsumer)
    }

    fun b(location: Location, keyPoints: List<Location> = emptyList()) {
        lastLocation = location
        val points = (keyPoints + location).map { Point.fromLngLat(it.longitude, it.latitude) }.toTypedArray()
        consumers.toList().forEach {
            it.onLocationUpdated(*points)
            if (location.hasBearing()) it.onBearingUpdated(location.bearing.toDouble())
        }
    }
}
