package app.group

import com.mapbox.maps.extension.style.expressions.generated.Expression

/** true, если свойство isFollowed равно 1, иначе false. */
val IsFollowedOpacityMatch: Expression.ExpressionBuilder.() -> Unit = {
    get { literal("isFollowed") }
    literal(1L)
    literal(true)
    literal(false)
}
