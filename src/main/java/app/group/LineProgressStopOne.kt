/*
 * Sets the gradient stop at line progress 1.0, the line's end, colored by RgbaColorSecond.
 */
package app.group

import com.mapbox.maps.extension.style.expressions.generated.Expression

object LineProgressStopOne : (Expression.ExpressionBuilder) -> Unit {
    override fun invoke(p1: Expression.ExpressionBuilder) {
        p1.literal(1.0)
        p1.rgba(RgbaColorSecond)
    }
}
