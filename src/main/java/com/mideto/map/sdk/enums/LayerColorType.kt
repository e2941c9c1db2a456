/*
 * Maps ten named colors to hex strings. A constant can be looked up by its hex value or by its
 * name, and BLUE is the fallback for both. A stroke color is made by blending the color 20% toward
 * black.
 */
package com.mideto.map.sdk.enums

import android.graphics.Color
import androidx.core.graphics.ColorUtils

enum class LayerColorType(val value: String) {
    BLUE("#0069E2"),
    SKYBLUE("#57BDE6"),
    LIGHTBLUE("#65CFCC"),
    GREEN("#3BCF50"),
    YELLOW("#EACF17"),
    ORANGE("#EA9D17"),
    RED("#EA4C42"),
    PINK("#EA3E63"),
    PURPLE("#BC60EA"),
    MODENA("#7045DF")
}

fun parseColorType(value: String): LayerColorType {
    for (e in LayerColorType.values()) {
        // The match is exact and case-sensitive, so "#0069e2" falls through to BLUE.
        if (e.value == value) {
            return e
        }
    }
    return LayerColorType.BLUE
}

fun parseColorTypeByName(name: String): LayerColorType {
    for (e in LayerColorType.values()) {
        if (e.name == name) {
            return e
        }
    }
    return LayerColorType.BLUE
}

fun LayerColorType.strokeValue(): String = com.blankj.utilcode.util.ColorUtils.int2RgbString(
    ColorUtils.blendARGB(Color.parseColor(value), Color.BLACK, 0.2f)
)
