/*
 * Sets the stop at zoom 7, whose output is ZoomStopSmallMatch and yields 1.0 for any "max" value.
 */
package app.group

import com.mapbox.maps.extension.style.expressions.generated.Expression

object ZoomStopSeven : (Expression.ExpressionBuilder) -> Unit {
    override fun invoke(p1: Expression.ExpressionBuilder) {
        p1.literal(7.0)
        p1.match(ZoomStopSmallMatch)
    }
}
