/*
 * Fills a builder supplied by the caller, adding the base, input and stops in that order.
 */
package app.group

import com.mapbox.maps.extension.style.expressions.generated.Expression

/**
 * Экспоненциальная интерполяция по зуму: на 7 — 1, на 18 — 30 для отслеживаемой цели, иначе 24.
 */
object ZoomInterpolate {
    fun buildInterpolation(int: Expression.InterpolatorBuilder) {
        // With base 1.5, size grows faster near zoom 18 than near 7.
        int.exponential { literal(1.5) }
        int.zoom()

        int.stop {
            literal(7.0)
            literal(1.0)
        }

        int.stop {
            literal(18.0)
            // A match as output lets the zoom-18 value differ per feature.
            match {
                get { literal("isFollowed") }
                literal(1L)
                literal(30.0)
                literal(24.0)
            }
        }
    }
}
