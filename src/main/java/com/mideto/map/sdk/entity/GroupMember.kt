/*
 * Keeps one group member's display data and map position, and turns them into a Mapbox feature for
 * drawing. The constructor and setGroupUser copy from a GroupUser, and setLocation moves the
 * marker. getFeature reads the current fields, the shared MapManager.lastPoint and the MapSettings
 * units to label the distance.
 */
package com.mideto.map.sdk.entity

import android.location.Location

import app.binding.ids.MapManager
import app.dialog.SizeFormat
import app.group.DistanceUtils
import app.group.DistanceUtils.haversineDistance
import app.group.MapSettings

import com.mideto.group.bean.GroupUser
import com.google.gson.JsonObject
import com.mapbox.geojson.Point

data class GroupMember(
    var userId: Long,
    var nickName: String,
    var avatar: String?,
    var point: Point?,
    var bearing: Float,
    var select:Boolean = false
) {
    /**
     * A user without a location gets a null point and bearing 0, and starts unselected.
     */
    constructor(groupUser: GroupUser) :
            this(
            groupUser.userId,
            groupUser.nickName,
            groupUser.avatar,
            if (groupUser.location != null)  Point.fromLngLat(
                groupUser.location!!.longitude,
                groupUser.location!!.latitude
            )else null,
            groupUser.location?.bearing ?: 0f,
            false
        )

    fun getFeature(): com.mapbox.geojson.Feature? {
        // A member with no point yields no feature; the feature id is the user id as text.
        if (point == null) return null
        return com.mapbox.geojson.Feature.fromGeometry(point, JsonObject(), userId.toString())
            .apply {
                addStringProperty("id", userId.toString())
                addStringProperty("nickName", nickName)
                addNumberProperty("bearing", bearing)
                addStringProperty(
                    "avatar", if (avatar.isNullOrEmpty()) "member_avatar_default" else avatar!!
                )

                //distance
                point?.let { point ->
                    MapManager.lastPoint?.let {
                        // The value is treated as kilometres: 0.45 goes to the metric branch as
                        // 450 with 0 decimals plus "m", while 2.34 gets one decimal plus "km".
                        val time = point.haversineDistance(it)
                        val distance = if (MapSettings.usesMetricUnits()) {
                            if (time > 1) SizeFormat.roundDoubleToString(time, 1).plus("km")
                            else SizeFormat.roundDoubleToString(time * 1000, 0).plus("m")
                        } else {
                            // Imperial units show miles with one decimal above one mile, otherwise
                            // whole feet.
                            if (DistanceUtils.kmToMiles(time) > 1) {
                                SizeFormat.roundDoubleToString(DistanceUtils.kmToMiles(time), 1)
                                    .plus("mi")
                            } else {
                                SizeFormat.roundDoubleToString(DistanceUtils.kmToFeet(time), 0)
                                    .plus("ft")
                            }
                        }
                        addStringProperty("distance", distance)
                    }
                }

                // A selected member's marker is drawn at size 1.5 instead of 1.0.
                addNumberProperty("size", if (select) 1.5 else 1.0)
            }
    }

    fun setGroupUser(groupUser: GroupUser) {
        this.nickName = groupUser.nickName
        this.avatar = groupUser.avatar
        // Without a location only name and avatar change, and the old point and bearing stay.
        val location = groupUser.location ?: return
        this.point = Point.fromLngLat(
            location.longitude,
            location.latitude
        )
        this.bearing = location.bearing
    }

    fun setLocation(location: Location) {
        this.point = Point.fromLngLat(location.longitude, location.latitude)
        this.bearing = location.bearing
    }
}
