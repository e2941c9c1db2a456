/*
 * Emits the string literal "size", the key that SizeNumberExpression reads per feature.
 */
package app.group

import com.mapbox.maps.extension.style.expressions.generated.Expression

object GetSizeLiteral : (Expression.ExpressionBuilder) -> Unit {
    override fun invoke(p1: Expression.ExpressionBuilder) {
        p1.literal("size")
    }
}
