/*
 * Sets the gradient stop at line progress 0.0, the line's start, colored by RgbaColorFirst.
 */
package app.group

import com.mapbox.maps.extension.style.expressions.generated.Expression

object LineProgressStopZero : (Expression.ExpressionBuilder) -> Unit {
    override fun invoke(p1: Expression.ExpressionBuilder) {
        p1.literal(0.0)
        p1.rgba(RgbaColorFirst)
    }
}
