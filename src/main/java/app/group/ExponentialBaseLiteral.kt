/*
 * Emits the literal 1.5, which ZoomInterpolation uses as its exponential interpolation base.
 */
package app.group

import com.mapbox.maps.extension.style.expressions.generated.Expression

object ExponentialBaseLiteral : (Expression.ExpressionBuilder) -> Unit {
    override fun invoke(p1: Expression.ExpressionBuilder) {
        p1.literal(1.5)
    }
}
