/*
 * Emits a get expression that reads each feature's "size" property through the GetSizeKeyLiteral
 * key.
 */
package app.group

import com.mapbox.maps.extension.style.expressions.generated.Expression

object AvatarSizeNumberExpression : (Expression.ExpressionBuilder) -> Unit {
    override fun invoke(p1: Expression.ExpressionBuilder) {
        p1.get(GetSizeKeyLiteral)
    }
}
