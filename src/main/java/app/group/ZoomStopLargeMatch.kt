/*
 * Matches on the "max" property, giving 30.0 when the value equals "u" and a fallback of 30.0
 * otherwise, so the result is always 30.0.
 */
package app.group

import com.mapbox.maps.extension.style.expressions.generated.Expression

object ZoomStopLargeMatch : (Expression.ExpressionBuilder) -> Unit {
    override fun invoke(p1: Expression.ExpressionBuilder) {
        p1.get(ZoomStopLargeGetMax)
        p1.literal("u")
        p1.literal(30.0)
        p1.literal(30.0)
    }
}
