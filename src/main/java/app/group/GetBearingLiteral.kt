/*
 * Emits the string literal "bearing", the key that BearingNumberExpression reads from each
 * feature.
 */
package app.group

import com.mapbox.maps.extension.style.expressions.generated.Expression

object GetBearingLiteral : (Expression.ExpressionBuilder) -> Unit {
    override fun invoke(p1: Expression.ExpressionBuilder) {
        p1.literal("bearing")
    }
}
