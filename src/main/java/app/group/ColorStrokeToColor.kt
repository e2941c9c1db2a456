package app.group

import com.mapbox.maps.extension.style.expressions.generated.Expression

/** Привязываем цвет обводки точки к свойству colorStroke. */
val ColorStrokeToColor: Expression.ExpressionBuilder.() -> Unit = {
    get { literal("colorStroke") }
}
