// Stand-in for the Mapbox Maps SDK's generated layers (not served): line, symbol and fill layers
// with the properties that the app sets, kept under their style-spec names.
package com.mapbox.maps.extension.style.layers.generated

import android.graphics.Color
import com.mapbox.maps.extension.style.expressions.generated.Expression
import com.mapbox.maps.extension.style.layers.Layer
import com.mapbox.maps.extension.style.layers.properties.generated.IconAnchor
import com.mapbox.maps.extension.style.layers.properties.generated.IconRotationAlignment
import com.mapbox.maps.extension.style.layers.properties.generated.LineCap
import com.mapbox.maps.extension.style.layers.properties.generated.LineJoin
import com.mapbox.maps.extension.style.layers.properties.generated.SymbolPlacement
import com.mapbox.maps.extension.style.layers.properties.generated.TextAnchor

/** A colour int as the style spec writes it. */
internal fun colorString(color: Int) =
    "rgba(${Color.red(color)}, ${Color.green(color)}, ${Color.blue(color)}, ${Color.alpha(color) / 255.0})"

class LineLayer(layerId: String, sourceId: String) : Layer(layerId, sourceId) {
    override fun getType() = "line"
    fun sourceLayer(sourceLayer: String) = apply { setProperty("source-layer", sourceLayer) }
    fun lineGapWidth(width: Expression) = apply { setProperty("line-gap-width", width) }
    fun lineColor(color: Int) = apply { setProperty("line-color", colorString(color)) }
    fun lineColor(color: String) = apply { setProperty("line-color", color) }
    fun lineColor(color: Expression) = apply { setProperty("line-color", color) }
    fun lineWidth(width: Double) = apply { setProperty("line-width", width) }
    fun lineWidth(width: Expression) = apply { setProperty("line-width", width) }
    fun lineGapWidth(width: Double) = apply { setProperty("line-gap-width", width) }
    fun lineOpacity(opacity: Double) = apply { setProperty("line-opacity", opacity) }
    fun lineBlur(blur: Double) = apply { setProperty("line-blur", blur) }
    fun lineCap(cap: LineCap) = apply { setProperty("line-cap", cap.value) }
    fun lineJoin(join: LineJoin) = apply { setProperty("line-join", join.value) }
    fun lineDasharray(dashes: List<Double>) = apply { setProperty("line-dasharray", dashes) }
    fun lineGradient(gradient: Expression) = apply { setProperty("line-gradient", gradient) }
    val lineColorAsExpression: Expression? get() = expressionOf("line-color")
    val lineWidth: Double? get() = getProperty("line-width") as? Double
}

/**
 * Here the DSL type is the layer class itself. In the SDK it is an interface that SymbolLayer
 * implements.
 */
typealias SymbolLayerDsl = SymbolLayer

class SymbolLayer(layerId: String, sourceId: String) : Layer(layerId, sourceId) {
    override fun getType() = "symbol"
    fun sourceLayer(sourceLayer: String) = apply { setProperty("source-layer", sourceLayer) }
    fun symbolPlacement(placement: SymbolPlacement) = apply { setProperty("symbol-placement", placement.value) }
    fun iconImage(image: String) = apply { setProperty("icon-image", image) }
    fun iconImage(image: Expression) = apply { setProperty("icon-image", image) }
    fun iconSize(size: Double) = apply { setProperty("icon-size", size) }
    fun iconSize(size: Expression) = apply { setProperty("icon-size", size) }
    fun iconRotate(rotate: Double) = apply { setProperty("icon-rotate", rotate) }
    fun iconRotate(rotate: Expression) = apply { setProperty("icon-rotate", rotate) }
    fun iconOpacity(opacity: Double) = apply { setProperty("icon-opacity", opacity) }
    fun iconOffset(offset: List<Double>) = apply { setProperty("icon-offset", offset) }
    fun iconAnchor(anchor: IconAnchor) = apply { setProperty("icon-anchor", anchor.value) }
    fun iconRotationAlignment(alignment: IconRotationAlignment) = apply { setProperty("icon-rotation-alignment", alignment.value) }
    fun iconAllowOverlap(allow: Boolean) = apply { setProperty("icon-allow-overlap", allow) }
    fun iconIgnorePlacement(ignore: Boolean) = apply { setProperty("icon-ignore-placement", ignore) }
    fun textField(text: String) = apply { setProperty("text-field", text) }
    fun textField(text: Expression) = apply { setProperty("text-field", text) }
    fun textFont(fonts: List<String>) = apply { setProperty("text-font", fonts) }
    fun textSize(size: Double) = apply { setProperty("text-size", size) }
    fun textSize(size: Expression) = apply { setProperty("text-size", size) }
    fun textOffset(offset: List<Double>) = apply { setProperty("text-offset", offset) }
    fun textAnchor(anchor: TextAnchor) = apply { setProperty("text-anchor", anchor.value) }
    fun textColor(color: Int) = apply { setProperty("text-color", colorString(color)) }
    fun textColor(color: String) = apply { setProperty("text-color", color) }
    fun textColor(color: Expression) = apply { setProperty("text-color", color) }
    fun textHaloColor(color: Int) = apply { setProperty("text-halo-color", colorString(color)) }
    fun textHaloColor(color: String) = apply { setProperty("text-halo-color", color) }
    fun textHaloWidth(width: Double) = apply { setProperty("text-halo-width", width) }
    fun textHaloBlur(blur: Double) = apply { setProperty("text-halo-blur", blur) }
    fun textAllowOverlap(allow: Boolean) = apply { setProperty("text-allow-overlap", allow) }
    fun textIgnorePlacement(ignore: Boolean) = apply { setProperty("text-ignore-placement", ignore) }
    val textFieldAsExpression: Expression? get() = expressionOf("text-field")
    val iconImage: String? get() = getProperty("icon-image") as? String
}

/**
 * This stub lets you set only the properties that every layer shares. The SDK's FillLayer also
 * sets fill colour, opacity, outline and pattern.
 */
class FillLayer(layerId: String, sourceId: String) : Layer(layerId, sourceId) {
    override fun getType() = "fill"
}

fun lineLayer(layerId: String, sourceId: String, block: LineLayer.() -> Unit): LineLayer = LineLayer(layerId, sourceId).apply(block)

fun symbolLayer(layerId: String, sourceId: String, block: SymbolLayerDsl.() -> Unit): SymbolLayer = SymbolLayer(layerId, sourceId).apply(block)
