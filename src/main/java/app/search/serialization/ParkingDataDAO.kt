/*
 * Parking is stored as two nullable Gson counts and turned back into ParkingData. A null
 * ParkingData gives a null record.
 */
package app.search.serialization

import com.google.gson.annotations.SerializedName
import com.mapbox.search.ParkingData

/** A search result's stored parking: both counts are needed. */
internal data class ParkingDataDAO internal constructor(
    @SerializedName("totalCapacity")
    private val totalCapacity: Int? = null,

    @SerializedName("reservedForDisabilities")
    private val reservedForDisabilities: Int? = null
) : ConvertibleDto {

    /**
     * Either count being null throws here, so isValid has to pass first.
     */
    override fun toModel(): ParkingData = ParkingData(totalCapacity!!, reservedForDisabilities!!)

    /**
     * Both counts must be present, and zero counts as a value.
     */
    override fun isValid(): Boolean = totalCapacity != null && reservedForDisabilities != null

    companion object {

        fun fromParkingData(parking: ParkingData?): ParkingDataDAO? {
            return parking?.let { ParkingDataDAO(it.totalCapacity, it.reservedForDisabilities) }
        }
    }
}
