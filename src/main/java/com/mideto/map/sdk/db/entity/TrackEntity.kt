/*
 * Room entity for a track whose line geometry is stored as GeoJSON text in geojson, with string
 * helpers for its distance, duration and date. The Feature extensions below read and write the
 * color, followed and name properties on a track's Feature.
 */
package com.mideto.map.sdk.db.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

import com.blankj.utilcode.util.TimeUtils
import com.mideto.map.sdk.enums.LayerColorType
import com.mideto.map.sdk.enums.parseColorType
import com.mideto.map.sdk.enums.strokeValue
import com.mapbox.geojson.Feature
import com.mapbox.geojson.LineString
import com.mapbox.geojson.Point

import app.binding.ids.MapManager
import app.dialog.SizeFormat
import app.group.DistanceUtils
import app.group.MapSettings

import net.fennora.carman.utils.L

@Entity(tableName = "track")
data class TrackEntity(
    @PrimaryKey
    var id: String = "",
    var name: String = "",
    // 发布人id
    var owner: String = "",
    // 发布人昵称
    var nickname: String? = null,
    // 发布人头像
    var avatar: String? = null,
    // 开始记录时间(创建时间)
    var time: Long = 0L,
    // 总时长
    var duration: Long = 0,
    // 总距离
    var distance: Double = 0.0,
    var geojson: String = "", //存当前 feature 的 geojson
    // 是否显示
    var visible: Boolean = true,
    // 是否是行车记录
    var isLog: Boolean = false,
    // 是否是规划路线
    var isPlan: Boolean = false,
    var updateTime: Long = 0L //更新时间
) {

    // 返回需要绘制的线的坐标
    fun getCoordinates(): List<Point> {
        // Requires the stored geometry to be a LineString; any other geometry type makes this cast
        // fail.
        return (feature.geometry() as LineString).coordinates()
    }

    /**
     * distance is treated as kilometres: metric settings print it with a km suffix, otherwise it
     * is converted to miles first, both with 1 decimal place requested.
     */
    val distanceStr: String get() {
        if (MapSettings.usesMetricUnits()) {
            return SizeFormat.roundDoubleToString(distance, 1) + "km"
        } else {
            return SizeFormat.roundDoubleToString(DistanceUtils.kmToMiles(distance), 1) + "mi"
        }
    }

    val durationStr: String get() {
        return DistanceUtils.formatDuration(duration)
    }

    /**
     * Each read parses geojson into a new Feature, so changes made through the extensions below
     * persist only once that Feature is assigned back here.
     */
    var feature: Feature
        get() = Feature.fromJson(geojson)
        set(value) {
            geojson = value.toJson()
        }

    fun isMine(): Boolean {
        L.d("isMine", "owner:$owner  id:${MapManager.loginUserInfo?.id}")
        // A blank owner also counts as mine; with nobody logged in, only a blank owner matches.
        return owner == MapManager.loginUserInfo?.id
                || owner == ""
    }

    fun getTimeStr(): String {
        return TimeUtils.millis2String(time, "yyyy-MM-dd")
    }
}

fun Feature.setTrackColor(colorType: LayerColorType) {
    // Stores colorType.value, which getTrackColor later passes to parseColorType.
    addStringProperty("color", colorType.value)
    addStringProperty("colorStroke", colorType.strokeValue())
}

fun Feature.setFollowed(isFollowed: Boolean) {
    // Unfollowing removes the property instead of writing 0, so only followed features carry it.
    if (isFollowed) {
        addNumberProperty("isFollowed", 1)
    } else {
        removeProperty("isFollowed")
    }
}

fun Feature.getTrackColor(): LayerColorType {
    val colorStr = getStringProperty("color")
    return parseColorType(colorStr)
}

fun Feature.setTrackName(name: String) {
    addStringProperty("name", name)
}
