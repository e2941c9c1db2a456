package app.group

import com.mapbox.maps.extension.style.expressions.generated.Expression

/**
 * Reads the same "name" property as NameExpression.
 */
val NameStringExpression: (Expression.ExpressionBuilder) -> Unit = {
    get { literal("name") }
}
