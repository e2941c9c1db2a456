/*
 * Emits a get expression that reads each feature's "avatar" property, which AvatarIconLayer uses
 * as the icon image name.
 */
package app.group

import com.mapbox.maps.extension.style.expressions.generated.Expression

object AvatarStringExpression : (Expression.ExpressionBuilder) -> Unit {
    override fun invoke(p1: Expression.ExpressionBuilder) {
        p1.get(GetAvatarLiteral)
    }
}
