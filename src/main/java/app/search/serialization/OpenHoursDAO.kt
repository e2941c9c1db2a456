/*
 * Opening hours are stored as two Gson lists, one of opening minutes and one of closing minutes,
 * with one entry per period, and are rebuilt from them. isValid checks the lists, because toModel
 * uses !! and indexes into closes.
 */
package app.search.serialization

import com.google.gson.annotations.SerializedName
import com.mapbox.search.OpenHours
import com.mapbox.search.OpenPeriod

/** Stored opening hours: the opening and closing minute of the week of each period, in two lists of one length. */
internal data class OpenHoursDAO internal constructor(
    @SerializedName("opens")
    private val opens: List<Int>? = null,

    @SerializedName("closes")
    private val closes: List<Int>? = null
) : ConvertibleDto {

    /**
     * The opening and closing minutes at the same index make one period. The equal list sizes that
     * isValid checks keep closes[it] in range.
     */
    override fun toModel(): OpenHours = OpenHours(opens!!.indices.map { OpenPeriod(opens[it], closes!![it]) })

    override fun isValid(): Boolean {
        if (opens == null || closes == null || opens.size != closes.size) {
            return false
        }
        // Every minute must fall in 0 to 10079, because 7 * 24 * 60 = 10080 is excluded.
        return (opens + closes).all { it in 0 until MINUTES_PER_WEEK }
    }

    companion object {
        private const val MINUTES_PER_WEEK = 7 * 24 * 60

        fun fromOpenHours(hours: OpenHours?): OpenHoursDAO? {
            return hours?.let {
                OpenHoursDAO(it.periods.map { period -> period.openMinute }, it.periods.map { period -> period.closedMinute })
            }
        }
    }
}
