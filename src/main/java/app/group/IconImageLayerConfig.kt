package app.group

import com.mapbox.maps.extension.style.expressions.dsl.generated.string
import com.mapbox.maps.extension.style.layers.generated.SymbolLayerDsl

/** Конфигурация иконки маркера: берём свойство "image" и не прячем символы при пересечениях. */
object IconImageLayerConfig : (SymbolLayerDsl) -> Unit {
    override fun invoke(layer: SymbolLayerDsl) {
        // The string assertion requires "image" to be a string, and it must name an image in the
        // style.
        val exprIconImage = string {
            get { literal("image") }
            layer.iconAllowOverlap(true)
        }
        layer.iconImage(exprIconImage)
    }
}
