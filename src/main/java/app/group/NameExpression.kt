/*
 * Builder block that reads each feature's "name" property.
 */
package app.group

import com.mapbox.maps.extension.style.expressions.generated.Expression

val NameExpression: Expression.ExpressionBuilder.() -> Unit = {
    get { literal("name") }
}
