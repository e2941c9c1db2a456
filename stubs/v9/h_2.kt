// Stand-in for the Mapbox Navigation UI SDK's MapboxManeuverApi (ui-maneuver, not served) under the
// shrunk name v9.h_2 (f = getManeuvers); it hands on to the stand-in under the navigator's name
// (maneuver.ManeuverReader).
package v9

import com.mapbox.bindgen.Expected
import maneuver.ManeuverReader
import maneuvermodel.Maneuver
import progress.RouteProgress

/** Why there are no maneuvers. a() is its message. */
class ManeuverError(private val message: String) {
    fun a() = message
}

class h_2(distanceFormatter: m8.b_2) {
    private val reader = ManeuverReader(distanceFormatter.formatter)

    fun f(routeProgress: RouteProgress): Expected<ManeuverError, List<Maneuver>> {
        val result = reader.getManeuvers(routeProgress)
        return if (result.isError) Expected.failure(ManeuverError(result.error ?: "")) else Expected.success(result.value ?: emptyList())
    }
}
