/*
 * Computes great-circle distance and bearing between Mapbox points, and turns distances and second
 * counts into display strings. The geometry methods convert degrees with toRadians and scale by
 * earthRadiusKm, so distances come out in kilometres. formatDistance checks MapSettings for metric
 * units and returns its text in a map under "distance" and "unit". The time formatters split
 * seconds into hours and minutes before handing them to SizeFormat.
 */
package app.group

import app.dialog.SizeFormat
import com.mapbox.geojson.Point
import java.math.RoundingMode
import kotlin.math.PI
import kotlin.math.asin
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt

object DistanceUtils {
    /**
     * Equatorial radius; distances scale linearly with it and come out in km.
     */
    private var earthRadiusKm = 6378.137

    private fun toRadians(degree: Double): Double {
        return degree * PI / 180
    }

    /*
     * distance of two lat lng points, in km
     */
    fun Point.haversineDistance(end: Point): Double {
        val value1Ly = toRadians(latitude())
        val value2Ly = toRadians(end.latitude())
        val value1Lx = toRadians(longitude())
        val value2Lx = toRadians(end.longitude())

        // Haversine: 2·asin(√(sin²(Δlat/2) + cos lat1·cos lat2·sin²(Δlon/2))) gives the central
        // angle, which is then multiplied by the radius. Two points on the equator 1° of longitude
        // apart give about 111.3 km.
        return 2 * asin(
            sqrt(
                sin((value1Ly - value2Ly) / 2).pow(2.0) + cos(value1Ly) * cos(value2Ly) * sin(
                    (value1Lx - value2Lx) / 2
                ).pow(2.0)
            )
        ) * earthRadiusKm
    }

    /**
     * Bearing from this point to [end], in the range 0 - 360.
     * For western longitudes the result is mirrored (360 - bearing).
     */
    fun Point.bearing(end: Point): Double {
        val deltal = toRadians(end.longitude() - longitude())
        val startradlat = toRadians(latitude())
        val endradlat = toRadians(end.latitude())
        val y = sin(deltal) * cos(endradlat)
        val x = cos(startradlat) * sin(endradlat) - sin(startradlat) * cos(endradlat) * cos(deltal)
        // atan2 yields -180..180 degrees; adding 360 and then taking % 360 maps the result into
        // 0..360, so -90 becomes 270.
        var res = (Math.toDegrees(atan2(y, x)) + 360) % 360
        // The mirror tests only the start point's longitude: starting at 10°W with 90 computed
        // returns 270.
        if (longitude() < 0) res = 360 - res
        return res
    }


    fun metersToKm(meters: Double): Double {
        return meters / 1000
    }

    fun metersToMiles(meters: Double): Double {
        return (meters / 1000) * 0.621371
    }

    fun kmToMiles(km: Double): Double {
        return km * 0.621371
    }

    fun kmToFeet(km: Double): Double {
        return km * 3280.839895
    }

    /**
     * Formatters
     */

    fun formatDistance(distance: Double, isRoads: Boolean): Map<String, String> {
        var formattedDistance = ""
        var unit = ""
        val result = mutableMapOf<String, String>()
        // distance is in km; without metric units both strings stay empty, and so does the unit.
        if (MapSettings.usesMetricUnits()) {
            if (distance < 1) {
                // Under 1 km shows whole metres, so 0.45 is formatted as 450. From 1 to under 100
                // km keeps one decimal, and from 100 to under 1000 km keeps none. A unit is set
                // only when isRoads is true.
                formattedDistance = SizeFormat.roundDoubleToString(1000 * distance, 0)
                unit = if (isRoads) "m" else ""
            } else if (distance < 100) {
                formattedDistance = SizeFormat.roundDoubleToString(distance, 1)
                unit = if (isRoads) "km" else ""
            } else if (distance < 1000) {
                formattedDistance = SizeFormat.roundDoubleToString(distance, 0)
                unit = if (isRoads) "km" else ""
            } else if (distance < 9000) {
                // From 1000 to under 9000 km the value is shown in thousands ("kkm"), so 2500
                // becomes 2.5, formatted with no decimals.
                formattedDistance = SizeFormat.roundDoubleToString(distance / 1000, 0)
                unit = if (isRoads) "kkm" else ""
            } else {
                // if exceed then simulate limit already reached.
                formattedDistance = "9"
                unit = if (isRoads) "kkm" else ""
            }
        }
        result["distance"] = formattedDistance
        result["unit"] = unit
        return result
    }

    fun formatDuration(seconds: Long): String {
        // 3725 s gives 1 hour, 125 / 60 = 2 minutes and 5 seconds, so the result is "1:02:05";
        // hours are never padded.
        val hours = seconds / 3600
        val minutes = (seconds % 3600) / 60
        val seconds = seconds % 60
        var durationString = ""
        durationString = "${hours}:${minutes.toString().padTwoDigits()}:${
            seconds.toString().padTwoDigits()
        }"
        return durationString
    }


    fun String.padTwoDigits(): String {
        // Only lengths 0 or 1 are padded: "7" becomes "07", while "123" stays as it is.
        return if (this.length < 2) "0" + this else this
    }

    fun isOverOneHour(duration: Double): Boolean {
        return (duration >= 3600)
    }

    fun formatHours(seconds: Double): String {
        return SizeFormat.roundDoubleToString(seconds / 3600, 0, RoundingMode.FLOOR.ordinal)
    }

    fun formatHoursMinutes(seconds: Double): String {
        // 3900 s gives 3900 / 3600 ≈ 1.083 hours and 300 / 60 = 5 minutes before SizeFormat
        // formats them with FLOOR passed as its ordinal.
        var hoursString = SizeFormat.roundDoubleToString(seconds / 3600, 0, RoundingMode.FLOOR.ordinal)
        var minutesString =
            SizeFormat.roundDoubleToString((seconds % 3600) / 60, 0, RoundingMode.FLOOR.ordinal)
        // Any length other than 2 gets a leading zero, so "5" becomes "05".
        if (minutesString.length != 2)
            minutesString = "0$minutesString"
        return "$hoursString:$minutesString"
    }

    fun formatMinutesOfHour(seconds: Double): String {
        return SizeFormat.roundDoubleToString((seconds % 3600) / 60, 0, RoundingMode.FLOOR.ordinal)
    }

    fun formatMinutesPadded(seconds: Double): String {
        val minutesStr =
            SizeFormat.roundDoubleToString((seconds % 3600) / 60, 0, RoundingMode.FLOOR.ordinal)
        return if (minutesStr.length == 2) minutesStr else "0" + minutesStr
    }

    fun formatMinutes(seconds: Double): String {
        // Counts total minutes, not minutes within the hour: 3900 s gives 65.
        return SizeFormat.roundDoubleToString(seconds / 60, 0, RoundingMode.FLOOR.ordinal)
    }
}
