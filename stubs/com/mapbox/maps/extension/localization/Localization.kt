// Stand-in for the Mapbox Maps SDK's label localization (not served): symbol layers that show a
// place's name show it in the locale's language, falling back to the plain name.
package com.mapbox.maps.extension.localization

import com.mapbox.maps.extension.style.StyleInterface
import com.mapbox.maps.extension.style.expressions.generated.Expression
import com.mapbox.maps.extension.style.layers.generated.SymbolLayer
import java.util.Locale

fun StyleInterface.localizeLabels(locale: Locale, layerIds: List<String>? = null) {
    val name = "[\"coalesce\", [\"get\", \"name_${locale.language}\"], [\"get\", \"name\"]]"
    for (info in styleLayers) {
        if (layerIds != null && info.id !in layerIds) continue
        val layer = getStyleLayer(info.id) as? SymbolLayer ?: continue
        val text = layer.textFieldAsExpression?.toJson() ?: continue
        val localized = Regex("""\["get",\s*"name(_[a-zA-Z-]+)?"\]""").replace(text, name)
        if (localized != text) layer.textField(Expression.fromRaw(localized))
    }
}
