/*
 * Matches on each feature's "max" property, giving "#D6473E" when the value equals "u" and the
 * fallback "#5DB73D" otherwise.
 */
package app.group

import com.mapbox.maps.extension.style.expressions.generated.Expression

object MatchColorExpression : (Expression.ExpressionBuilder) -> Unit {
    override fun invoke(p1: Expression.ExpressionBuilder) {
        p1.get(GetMaxKeyLiteral)
        p1.literal("u")
        p1.literal("#D6473E")
        p1.literal("#5DB73D")
    }
}
