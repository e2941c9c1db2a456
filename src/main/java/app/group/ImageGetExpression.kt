/*
 * Builder block that reads each feature's "image" property.
 */
package app.group

import com.mapbox.maps.extension.style.expressions.generated.Expression

val ImageGetExpression: Expression.ExpressionBuilder.() -> Unit = {
    get { literal("image") }
}
