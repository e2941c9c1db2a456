/*
 * Holds one explore entry, either a track or a waypoint, read by Gson from payloads that may use
 * different key names for the same field. The raw fields stay as received. Read-only properties
 * turn them into display text: coordinates, distance in km or miles, a date from epoch seconds,
 * duration and like count. getItemType maps category onto the two companion constants so a
 * multi-type list adapter can pick a layout for each entry. The time, duration and like getters
 * fall back to an empty string, "0" or the current time instead of throwing.
 */
package com.mideto.map.sdk.entity

import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.TimeUtils
import com.mideto.library.adapter.base.entity.MultiItemEntity
import com.google.gson.annotations.SerializedName
import app.group.DistanceUtils
import app.group.MapSettings
import app.dialog.SizeFormat
import java.io.Serializable
import java.util.Date

/**
 * Gson accepts the primary key or any listed alternate, so track and waypoint payloads fill the
 * same properties.
 */
data class ExploreItem(
        @SerializedName(value = "id", alternate = ["item_id"])
        var id: String?,
        @SerializedName("user_id")
        var userId: String?,
        @SerializedName("user_name")
        var userName: String?,
        @SerializedName("user_avatar")
        var userAvatar: String?,
        var category: String?,
        @SerializedName(value = "track_code", alternate = ["way_point_code"])
        var code: String?,
        @SerializedName(value = "name", alternate = ["track_name", "way_point_name"])
        var name: String?,
        @SerializedName(value = "origin_lat", alternate = ["latitude"])
        var originLat: Double?,
        @SerializedName(value = "origin_lng", alternate = ["longitude"])
        var originLng: Double?,
        @SerializedName("dest_lat")
        var destLat: Double?,
        @SerializedName("dest_lng")
        var destLng: Double?,
        @SerializedName("track_distance")
        var trackDistance: Double?,
        @SerializedName("track_duration")
        var trackDuration: Long?,
        @SerializedName(value = "track_time", alternate = ["point_time"])
        var createTime: String?,
        @SerializedName("thumb_path")
        var thumbPath: String?,
        @SerializedName("track_points")
        var trackGeojson: Any?,
        @SerializedName("ext_info")
        var geojson: String?,
        var description: String?,
        @SerializedName("rate_num")
        var rateNum: Double?,
        @SerializedName("like_num")
        var likeNum: Long?,
        @SerializedName("i_like")
        var iLike: Int = 0,
        @SerializedName("i_rate")
        var iRate: Int = 0,
) : MultiItemEntity, Serializable {

    // Joins origin latitude and longitude with a space, each passed through
    // SizeFormat.roundDoubleToString with precision 5.
    val locationStr: String
        get() = "${originLat?.let { SizeFormat.roundDoubleToString(it, 5) }} ${originLng?.let { SizeFormat.roundDoubleToString(it, 5) }}"

    val distanceStr: String
        get() {
            val distanceValue = trackDistance
            // trackDistance is taken as kilometres; when metric units are off it goes through
            // DistanceUtils.kmToMiles and gets the mi suffix instead of km.
            return if (MapSettings.usesMetricUnits()) {
                "${distanceValue?.let { SizeFormat.roundDoubleToString(it, 1) }}km"
            } else {
                "${distanceValue?.let { SizeFormat.roundDoubleToString(DistanceUtils.kmToMiles(it), 1) }}mi"
            }
        }

    // createTime holds epoch seconds
    val timeStr: String
        get() {
            // Multiplying by 1000 turns seconds into milliseconds, so "90" becomes 90000; a
            // non-numeric value throws NumberFormatException, which is caught here and gives an
            // empty string.
            return try {
                if (!createTime.isNullOrEmpty()) {
                    TimeUtils.millis2String(createTime!!.toLong() * 1000, "yyyy-MM-dd")
                } else ""
            } catch (e: Exception) {
                ""
            }
        }

    val createTimestamp: Long
        get() {
            // A missing or unparseable time falls back to the current clock time, so this getter
            // does not throw.
            return try {
                if (!createTime.isNullOrEmpty()) {
                    createTime!!.toLong() * 1000
                } else Date().time
            } catch (e: Exception) {
                Date().time
            }
        }

    val durationStr: String
        get() {
            // A null duration gives an empty string, and so does a null result from
            // formatDuration.
            val duration = trackDuration ?: return ""
            return DistanceUtils.formatDuration(duration) ?: ""
        }

    override fun getItemType(): Int {
        // Only the exact category "point" counts as a waypoint; null or any other value is treated
        // as a track.
        return if (category == "point") TYPE_POINT else TYPE_TRACK
    }

    val likeNumStr: String
        get() {
            // A missing like count shows as "0".
            val likeNum = likeNum ?: return "0"
            return likeNum.toString() ?: "0"
        }

    val trackGeojsonText: String?
        get() {
            // trackGeojson is untyped, so Gson may hold it as a map, list or string; null or an
            // empty string gives null, and anything else is serialized back to JSON text, with a
            // plain string wrapped in quotes.
            return if (trackGeojson == null || trackGeojson == "") null else GsonUtils.toJson(trackGeojson)
        }

    // View-type values returned by getItemType.
    companion object {
        const val TYPE_TRACK = 0
        const val TYPE_POINT = 1
    }
}
