// Stand-in for the Mapbox Maps SDK's expression DSL (not served): each function builds the
// style-spec expression that it is named for.
package com.mapbox.maps.extension.style.expressions.dsl.generated

import com.mapbox.maps.extension.style.expressions.generated.Expression

fun get(key: String): Expression = Expression.get(key)

fun get(block: Expression.ExpressionBuilder.() -> Unit): Expression = Expression.ExpressionBuilder("get").apply(block).build()

fun literal(value: String): Expression = Expression.literal(value)

fun literal(value: Double): Expression = Expression.literal(value)

fun literal(value: Boolean): Expression = Expression.literal(value)

fun string(block: Expression.ExpressionBuilder.() -> Unit): Expression = Expression.ExpressionBuilder("string").apply(block).build()

fun number(block: Expression.ExpressionBuilder.() -> Unit): Expression = Expression.ExpressionBuilder("number").apply(block).build()

fun toColor(block: Expression.ExpressionBuilder.() -> Unit): Expression = Expression.ExpressionBuilder("to-color").apply(block).build()

fun match(block: Expression.ExpressionBuilder.() -> Unit): Expression = Expression.ExpressionBuilder("match").apply(block).build()

fun interpolate(block: Expression.InterpolatorBuilder.() -> Unit): Expression = Expression.InterpolatorBuilder("interpolate").apply(block).build()
