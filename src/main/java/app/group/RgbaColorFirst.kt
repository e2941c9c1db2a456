/*
 * Gives red 110, green 66 and blue 234 at alpha 1.0, which is fully opaque; this is the gradient's
 * start color.
 */
package app.group

import com.mapbox.maps.extension.style.expressions.generated.Expression

object RgbaColorFirst : (Expression.ExpressionBuilder) -> Unit {
    override fun invoke(p1: Expression.ExpressionBuilder) {
        p1.literal(110.0)
        p1.literal(66.0)
        p1.literal(234.0)
        p1.literal(1.0)
    }
}
