/*
 * Emits the string literal "max", the key that ZoomStopLargeMatch reads from each feature.
 */
package app.group

import com.mapbox.maps.extension.style.expressions.generated.Expression

object ZoomStopLargeGetMax : (Expression.ExpressionBuilder) -> Unit {
    override fun invoke(p1: Expression.ExpressionBuilder) {
        p1.literal("max")
    }
}
