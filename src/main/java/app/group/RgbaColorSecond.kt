/*
 * Gives red 234, green 66 and blue 178 at alpha 0.3, which is mostly transparent; this is the
 * gradient's end color.
 */
package app.group

import com.mapbox.maps.extension.style.expressions.generated.Expression

object RgbaColorSecond : (Expression.ExpressionBuilder) -> Unit {
    override fun invoke(p1: Expression.ExpressionBuilder) {
        p1.literal(234.0)
        p1.literal(66.0)
        p1.literal(178.0)
        p1.literal(0.3)
    }
}
