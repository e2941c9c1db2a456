/*
 * Room entity for a single waypoint whose Point geometry is kept as GeoJSON text, parsed afresh by
 * feature on every read and rewritten on assignment. Color and icon live as enum names in the
 * Feature's properties; getPointDrawable reads both back and hands them with a pixel width to
 * MarkerDrawables to build the marker image.
 */
package com.mideto.map.sdk.db.entity

import android.content.Context
import android.graphics.drawable.Drawable

import androidx.room.Entity
import androidx.room.PrimaryKey

import com.blankj.utilcode.util.TimeUtils
import com.mideto.map.sdk.R
import com.mapbox.geojson.Feature
import com.mapbox.geojson.Point

import app.binding.ids.MapManager
import app.group.MarkerDrawables
import com.mideto.map.sdk.enums.LayerColorType
import com.mideto.map.sdk.enums.LayerIconType
import com.mideto.map.sdk.enums.parseColorTypeByName
import com.mideto.map.sdk.enums.parseIconTypeByName

import net.fennora.carman.utils.L

@Entity(tableName = "way_point")
data class WayPointEntity(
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
    var geojson: String = "", //存当前 feature 的 geojson
    // 是否显示
    var visible: Boolean = true,
    // 是否是行车记录
    var isLog: Boolean = false,
    // 是否是规划路线
    var isPlan: Boolean = false,
    var updateTime: Long = 0L //更新时间
) {

    // 返回需要绘制的点的坐标
    val point: Point get() {
        // Fails the cast unless the stored geometry is a Point.
        return feature.geometry() as Point
    }

    var feature: Feature
        get() = Feature.fromJson(geojson)
        set(value) {
            geojson = value.toJson()
        }

    fun isMine(): Boolean {
        L.d("isMine", "owner:$owner  id:${MapManager.loginUserInfo?.id}")
        // Matches the logged-in user's id or a blank owner; with nobody logged in, only a blank
        // owner counts.
        return owner == MapManager.loginUserInfo?.id
                || owner == ""
    }

    fun getTimeStr(): String {
        return TimeUtils.millis2String(time, "yyyy-MM-dd")
    }

    fun getDrawable(
        context: Context,
        width: Int = context.resources.getDimensionPixelOffset(R.dimen.dp_32)
    ): Drawable? {
        // Parses geojson and delegates, so the icon reflects the color and icon properties last
        // saved through feature.
        return feature.getPointDrawable(context, width)
    }
}

fun Feature.getPointIcon(): LayerIconType {
    val icon = getStringProperty("icon")
    return parseIconTypeByName(icon)
}

fun Feature.getPointColor(): LayerColorType {
    val color = getStringProperty("color")
    return parseColorTypeByName(color)
}

/**
 * The default width is the dp_32 dimension truncated to whole pixels.
 */
fun Feature.getPointDrawable(context: Context, width: Int=context.resources.getDimension(R.dimen.dp_32).toInt()): Drawable? {
    return MarkerDrawables.createWayPointIcon(context, getPointColor(), getPointIcon(), width, false)
}

fun Feature.getPointName(): String {
    return getStringProperty("name")
}

fun Feature.setPointColorAndIcon(colorType: LayerColorType, iconType: LayerIconType) {
    // Writes enum names, matching the ByName parsers in getPointColor and getPointIcon, whereas
    // tracks store colorType.value.
    addStringProperty("color", colorType.name)
    addStringProperty("icon", iconType.name)
    // image joins the color and icon names with no separator between them.
    addStringProperty("image", colorType.name + iconType.name)
}

fun Feature.setPointName(name: String) {
    addStringProperty("name", name)
}
