package app.group

import com.mapbox.maps.extension.style.expressions.generated.Expression

/** Отслеживаемые точки окрашиваем в #75FF83, остальные — в цвет из свойства color. */
val FollowedColorMatch: Expression.ExpressionBuilder.() -> Unit = {
    get { literal("isFollowed") }
    literal(1L)
    toColor { literal("#75FF83") }
    toColor { get { literal("color") } }
}
