/*
 * Emits the string literal "avatar", the key that AvatarStringExpression reads from each feature.
 */
package app.group

import com.mapbox.maps.extension.style.expressions.generated.Expression

object GetAvatarLiteral : (Expression.ExpressionBuilder) -> Unit {
    override fun invoke(p1: Expression.ExpressionBuilder) {
        p1.literal("avatar")
    }
}
