// Stand-in for the Mapbox Maps SDK's style layers (not served): a layer keeps its style-spec
// properties (values or expressions); a layer added to a style is the style's own, so later
// property calls change what the style holds.
package com.mapbox.maps.extension.style.layers

import com.google.gson.JsonObject
import com.mapbox.maps.LayerPosition
import com.mapbox.maps.Style
import com.mapbox.maps.extension.style.StyleInterface
import com.mapbox.maps.extension.style.expressions.generated.Expression
import com.mapbox.maps.extension.style.layers.generated.FillLayer
import com.mapbox.maps.extension.style.layers.generated.LineLayer
import com.mapbox.maps.extension.style.layers.generated.SymbolLayer
import com.mapbox.maps.extension.style.layers.properties.generated.Visibility

abstract class Layer(val layerId: String, val sourceId: String) {
    internal val properties = LinkedHashMap<String, Any?>()
    internal var style: Style? = null
        private set

    abstract fun getType(): String

    internal fun attach(style: Style) { this.style = style }
    internal fun detach() { style = null }

    internal fun setProperty(name: String, value: Any?) { properties[name] = value }

    /** A property's value as the style holds it: a plain value, or an Expression. */
    fun getProperty(name: String): Any? = properties[name]

    protected fun expressionOf(name: String): Expression? = when (val v = properties[name]) {
        null -> null
        is Expression -> v
        else -> Expression.literalOf(v)
    }

    fun visibility(visibility: Visibility) = apply { setProperty("visibility", visibility.value) }
    val visibility: Visibility? get() = (properties["visibility"] as? String)?.let { v -> Visibility.values().firstOrNull { it.value == v } }
    fun minZoom(minZoom: Double) = apply { setProperty("minzoom", minZoom) }
    fun maxZoom(maxZoom: Double) = apply { setProperty("maxzoom", maxZoom) }
    fun filter(filter: Expression) = apply { setProperty("filter", filter) }
    val filter: Expression? get() = properties["filter"] as? Expression

    internal companion object {
        /** A layer of a style JSON, with its layout and paint properties. */
        fun fromJson(json: JsonObject): Layer {
            val id = json.get("id").asString
            val source = json.get("source")?.asString ?: ""
            val layer: Layer = when (json.get("type")?.asString) {
                "line" -> LineLayer(id, source)
                "symbol" -> SymbolLayer(id, source)
                "fill" -> FillLayer(id, source)
                else -> object : Layer(id, source) {
                    private val layerType = json.get("type")?.asString ?: "background"
                    override fun getType() = layerType
                }
            }
            for (group in listOf("layout", "paint")) {
                json.getAsJsonObject(group)?.entrySet()?.forEach { (name, value) ->
                    layer.setProperty(name, if (value.isJsonArray) Expression.fromRaw(value.toString()) else Expression.plain(value))
                }
            }
            json.get("filter")?.let { layer.setProperty("filter", Expression.fromRaw(it.toString())) }
            json.get("minzoom")?.let { layer.setProperty("minzoom", it.asDouble) }
            return layer
        }
    }
}

/**
 * A failed add, such as a layer id that is already in the style, is dropped without notice here.
 * The SDK's addLayer throws a MapboxStyleException instead.
 */
fun StyleInterface.addLayer(layer: Layer) {
    (this as Style).addStyleLayerInternal(layer, null)
}

fun StyleInterface.addLayerBelow(layer: Layer, below: String?) {
    (this as Style).addStyleLayerInternal(layer, LayerPosition(null, below, null))
}

fun StyleInterface.addLayerAbove(layer: Layer, above: String?) {
    (this as Style).addStyleLayerInternal(layer, LayerPosition(above, null, null))
}

fun StyleInterface.getLayer(layerId: String): Layer? = getStyleLayer(layerId)

inline fun <reified T : Layer> StyleInterface.getLayerAs(layerId: String): T? = getStyleLayer(layerId) as? T
