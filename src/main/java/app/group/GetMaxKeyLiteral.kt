/*
 * Emits the string literal "max", the key that MatchColorExpression matches on.
 */
package app.group

import com.mapbox.maps.extension.style.expressions.generated.Expression

object GetMaxKeyLiteral : (Expression.ExpressionBuilder) -> Unit {
    override fun invoke(p1: Expression.ExpressionBuilder) {
        p1.literal("max")
    }
}
