package com.mideto.map.sdk.db.entity

import android.content.Context
import android.graphics.drawable.Drawable
import app.group.MarkerDrawables
import com.mideto.map.sdk.R
import com.mideto.map.sdk.enums.LayerColorType
import com.mideto.map.sdk.enums.LayerIconType
import com.mideto.map.sdk.enums.parseColorTypeByName
import com.mideto.map.sdk.enums.parseIconTypeByName
import com.mapbox.geojson.Feature

fun Feature.getPointIcon(): LayerIconType {
    val icon = getStringProperty("icon")
    return parseIconTypeByName(icon)
}

fun Feature.getPointColor(): LayerColorType {
    val color = getStringProperty("color")
    return parseColorTypeByName(color)
}

/**
 * The default width is the dp_32 dimension converted to pixels and truncated to Int. Color and
 * icon are both read from this feature's properties.
 */
fun Feature.getPointDrawable(context: Context, width: Int=context.resources.getDimension(R.dimen.dp_32).toInt()): Drawable? {
    return MarkerDrawables.createWayPointIcon(context, getPointColor(), getPointIcon(), width, false)
}

fun Feature.getPointName(): String {
    return getStringProperty("name")
}

/**
 * All three keys are written together, so "image" always matches the current color and icon.
 */
fun Feature.setPointColorAndIcon(colorType: LayerColorType, iconType: LayerIconType) {
    addStringProperty("color", colorType.name)
    addStringProperty("icon", iconType.name)
    // The key is the color name and icon name joined with no separator, so it changes whenever
    // either one changes.
    addStringProperty("image", colorType.name + iconType.name)
}

fun Feature.setPointName(name: String) {
    addStringProperty("name", name)
}
