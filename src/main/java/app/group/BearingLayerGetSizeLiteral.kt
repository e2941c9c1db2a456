/*
 * Emits the string literal "size", which can serve as a property key in a get expression.
 */
package app.group

import com.mapbox.maps.extension.style.expressions.generated.Expression

object BearingLayerGetSizeLiteral : (Expression.ExpressionBuilder) -> Unit {
    override fun invoke(p1: Expression.ExpressionBuilder) {
        p1.literal("size")
    }
}
