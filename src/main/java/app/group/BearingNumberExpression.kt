/*
 * Emits a get expression that reads each feature's "bearing" property through the
 * GetBearingLiteral key.
 */
package app.group

import com.mapbox.maps.extension.style.expressions.generated.Expression

object BearingNumberExpression : (Expression.ExpressionBuilder) -> Unit {
    override fun invoke(p1: Expression.ExpressionBuilder) {
        p1.get(GetBearingLiteral)
    }
}
