/*
 * Builds an exponential zoom curve with base 1.5 that yields 1.0 at zoom 7 and 30.0 at zoom 18.
 * The value is clamped outside that range and rises most steeply near zoom 18.
 */
package app.group

import com.mapbox.maps.extension.style.expressions.generated.Expression

object ZoomInterpolation : (Expression.InterpolatorBuilder) -> Unit {
    override fun invoke(p1: Expression.InterpolatorBuilder) {
        defineInterpolation(p1)
    }

    fun defineInterpolation(builder: Expression.InterpolatorBuilder) {
        builder.exponential(ExponentialBaseLiteral)
        builder.zoom()
        builder.stop(ZoomStopSeven)
        builder.stop(ZoomStopEighteen)
    }
}
