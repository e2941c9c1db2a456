/*
 * Builds a linear color ramp over line progress, running from RgbaColorFirst at 0.0 to
 * RgbaColorSecond at 1.0. At progress 0.5, red is (110+234)/2 = 172.
 */
package app.group

import com.mapbox.maps.extension.style.expressions.generated.Expression

object LineProgressGradient : (Expression.InterpolatorBuilder) -> Unit {
    override fun invoke(p1: Expression.InterpolatorBuilder) {
        defineGradient(p1)
    }

    fun defineGradient(builder: Expression.InterpolatorBuilder) {
        builder.linear()
        builder.lineProgress()
        builder.stop(LineProgressStopZero)
        builder.stop(LineProgressStopOne)
    }
}
