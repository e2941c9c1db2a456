package app.group

import com.mapbox.maps.extension.style.expressions.generated.Expression

/**
 * Its invoke adds a read of the "nickName" feature property to the passed builder.
 */
object NickNameExpression : (Expression.ExpressionBuilder) -> Unit {
    override fun invoke(builder: Expression.ExpressionBuilder) {
        builder.get { literal("nickName") }
    }
}
