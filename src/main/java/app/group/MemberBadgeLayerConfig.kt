/*
 * Sets up a symbol layer with the fixed "member_bg" icon, sized by each feature's "sizeKey" and
 * turned by its "bearing".
 */
package app.group

import com.mapbox.maps.extension.style.expressions.dsl.generated.number
import com.mapbox.maps.extension.style.layers.generated.SymbolLayerDsl
import com.mapbox.maps.extension.style.layers.properties.generated.IconRotationAlignment

object MemberBadgeLayerConfig : (SymbolLayerDsl) -> Unit {
    override fun invoke(layer: SymbolLayerDsl) {
        val rotationExpr = number {
            get { literal("bearing") }
        }

        val sizeExpr = number {
            get { literal("sizeKey") }
        }

        layer.iconImage("member_bg")
        layer.iconSize(sizeExpr)
        // Badges stay drawn even where they collide.
        layer.iconAllowOverlap(true)
        layer.iconRotate(rotationExpr)
        // With MAP alignment the bearing is measured against the map, so badges turn with it.
        layer.iconRotationAlignment(IconRotationAlignment.MAP)
    }
}
