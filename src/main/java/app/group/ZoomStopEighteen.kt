/*
 * Sets the stop at zoom 18, whose output is ZoomStopLargeMatch and yields 30.0 for any "max"
 * value.
 */
package app.group

import com.mapbox.maps.extension.style.expressions.generated.Expression

object ZoomStopEighteen : (Expression.ExpressionBuilder) -> Unit {
    override fun invoke(p1: Expression.ExpressionBuilder) {
        p1.literal(18.0)
        p1.match(ZoomStopLargeMatch)
    }
}
