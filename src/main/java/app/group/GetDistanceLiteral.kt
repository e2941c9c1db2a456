/*
 * Emits the string literal "distance", the key that DistanceStringExpression reads from each
 * feature.
 */
package app.group

import com.mapbox.maps.extension.style.expressions.generated.Expression

object GetDistanceLiteral : (Expression.ExpressionBuilder) -> Unit {
    override fun invoke(p1: Expression.ExpressionBuilder) {
        p1.literal("distance")
    }
}
