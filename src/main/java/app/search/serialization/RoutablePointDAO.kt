/*
 * Gson-facing copy of a routable point that holds its coordinates and its name.
 */
package app.search.serialization

import com.google.gson.annotations.SerializedName
import com.mapbox.geojson.Point
import com.mapbox.search.common.RoutablePoint

internal data class RoutablePointDAO internal constructor(
    @SerializedName("point")
    private val point: Point? = null,

    @SerializedName("name")
    private val name: String? = null
) : ConvertibleDto {

    override fun toModel(): RoutablePoint {
        // Both fields must be set or the non-null assertions throw; deserialize checks this first
        // only when validOnly is true.
        return RoutablePoint(point!!, name!!)
    }

    override fun isValid(): Boolean {
        return point != null && name != null
    }

    companion object {

        /**
         * A null input maps to null.
         */
        fun fromRoutablePoint(point: RoutablePoint?): RoutablePointDAO? {
            if (point == null) {
                return null
            }

            return RoutablePointDAO(
                point = point.point,
                name = point.name
            )
        }
    }
}
