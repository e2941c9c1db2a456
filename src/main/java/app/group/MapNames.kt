/*
 * String helpers that turn raw names into offline style names and full map-area names, falling
 * back to the input.
 */
package app.group

import app.map.MapResourceUtil
import com.mideto.map.sdk.enums.parseMapAreaByName
import java.util.Locale

/**
 * 获取离线地图style的名字
 */
fun String.normalizeStyleName(): String {
    if (MapResourceUtil.ready && this == "osm") {
        return "BASIC"
    }
    return this.uppercase(Locale.getDefault())
}

fun String.resolveMapAreaName(): String {
    return parseMapAreaByName(this)?.fullName ?: this
}
