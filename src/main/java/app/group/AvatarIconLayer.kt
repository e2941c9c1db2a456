/*
 * Styles a symbol layer that draws, for each feature, the image named by its "avatar" property,
 * scaled by its "size" property.
 */
package app.group

import com.mapbox.maps.extension.style.expressions.dsl.generated.number
import com.mapbox.maps.extension.style.expressions.dsl.generated.string
import com.mapbox.maps.extension.style.layers.generated.SymbolLayerDsl
import com.mapbox.maps.extension.style.layers.properties.generated.IconRotationAlignment

object AvatarIconLayer : (SymbolLayerDsl) -> Unit {
    override fun invoke(p1: SymbolLayerDsl) {
        val imageValue = string(AvatarStringExpression)
        val sizeValue = number(AvatarSizeNumberExpression)
        p1.iconImage(imageValue)
        p1.iconSize(sizeValue)
        // Overlap is allowed so icons still draw when they collide with other symbols.
        p1.iconAllowOverlap(true)
        // MAP alignment makes the icons turn with the map rather than the viewport.
        p1.iconRotationAlignment(IconRotationAlignment.MAP)
    }
}
