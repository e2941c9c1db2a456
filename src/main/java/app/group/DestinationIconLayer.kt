/*
 * Styles a symbol layer that draws the fixed "ic_destination" image at each feature, sized by that
 * feature's "size" property, with overlap allowed.
 */
package app.group

import com.mapbox.maps.extension.style.expressions.dsl.generated.number
import com.mapbox.maps.extension.style.layers.generated.SymbolLayerDsl

object DestinationIconLayer : (SymbolLayerDsl) -> Unit {
    override fun invoke(p1: SymbolLayerDsl) {
        p1.iconImage("ic_destination")
        p1.iconSize(number(SizeNumberExpression))
        p1.iconAllowOverlap(true)
    }
}
