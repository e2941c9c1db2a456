/*
 * Matches on the "max" property, giving 1.0 when the value equals "u" and a fallback of 1.0
 * otherwise, so the result is always 1.0.
 */
package app.group

import com.mapbox.maps.extension.style.expressions.generated.Expression

object ZoomStopSmallMatch : (Expression.ExpressionBuilder) -> Unit {
    override fun invoke(p1: Expression.ExpressionBuilder) {
        p1.get(ZoomStopGetMaxKey)
        p1.literal("u")
        p1.literal(1.0)
        p1.literal(1.0)
    }
}
