/*
 * Emits the string literal "name", the key that NameStringExpression reads per feature.
 */
package app.group

import com.mapbox.maps.extension.style.expressions.generated.Expression

object GetNameLiteral : (Expression.ExpressionBuilder) -> Unit {
    override fun invoke(p1: Expression.ExpressionBuilder) {
        p1.literal("name")
    }
}
