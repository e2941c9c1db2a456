/*
 * Emits a get expression that reads each feature's "distance" property through the
 * GetDistanceLiteral key.
 */
package app.group

import com.mapbox.maps.extension.style.expressions.generated.Expression

object DistanceStringExpression : (Expression.ExpressionBuilder) -> Unit {
    override fun invoke(p1: Expression.ExpressionBuilder) {
        p1.get(GetDistanceLiteral)
    }
}
