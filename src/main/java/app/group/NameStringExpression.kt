/*
 * Emits a get expression that reads each feature's "name" property through the GetNameLiteral key.
 */
package app.group

import com.mapbox.maps.extension.style.expressions.generated.Expression

object NameStringExpression : (Expression.ExpressionBuilder) -> Unit {
    override fun invoke(p1: Expression.ExpressionBuilder) {
        p1.get(GetNameLiteral)
    }
}
