/*
 * Emits a get expression that reads each feature's "size" property, which DestinationIconLayer
 * uses as its icon size.
 */
package app.group

import com.mapbox.maps.extension.style.expressions.generated.Expression

object SizeNumberExpression : (Expression.ExpressionBuilder) -> Unit {
    override fun invoke(p1: Expression.ExpressionBuilder) {
        p1.get(GetSizeLiteral)
    }
}
