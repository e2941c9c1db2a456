/*
 * Defines shared dimensions, colors and outline drawables as fixed values created once when the
 * object is first used. Outlines are built from a color and a stroke inset, and
 * DEFAULT_SHADOW_DOWN further wraps a one-unit outline in horizontal padding through
 * insetDrawable.
 */
package com.google.android.libraries.navigation.internal.insets

import com.google.android.libraries.navigation.internal.colors.BaseColors
import com.google.android.libraries.navigation.internal.colors.SolidColors
import com.google.android.libraries.navigation.internal.drawable.ColorValue
import com.google.android.libraries.navigation.internal.drawable.Dimension
import com.google.android.libraries.navigation.internal.drawable.DrawableValue
import com.google.android.libraries.navigation.internal.drawable.Dp
import com.google.android.libraries.navigation.internal.drawable.InsetDrawableValue
import com.google.android.libraries.navigation.internal.drawable.Outlines
import com.google.android.libraries.navigation.internal.themes.ThemedColors

/** Standard insets, colors and outlines. */
object DrawableInsets {
    val ZERO_INSET: Dimension = Dp.of(0)
    val ONE_INSET: Dimension = Dp.of(1)
    private val EIGHT_INSET: Dimension = Dp.of(8)
    private val TWENTY_INSET: Dimension = Dp.of(20)
    val SOLID_COLOR: ColorValue = SolidColors.defaultColor()
    
    /**
     * Resolves to the light color in day theme and the dark color in night theme.
     */
    private val DEFAULT_BRUSH: ColorValue = ThemedColors.dayNight(BaseColors
            .lightColor(), BaseColors.darkColor())
    
    /**
     * Pads 20dp left and right and 0dp top and bottom, in the order left, top, right, bottom that
     * insetDrawable expects.
     */
    val DEFAULT_SHADOW_DOWN: InsetDrawableValue = insetDrawable(
        Outlines.outline(SOLID_COLOR, ONE_INSET), TWENTY_INSET, Dp.of(0), TWENTY_INSET, Dp.of(0)
    )
    val DEFAULT_OUTLINE_ONE_INSET: DrawableValue = Outlines.outline(SOLID_COLOR, ONE_INSET)
    val DEFAULT_BRUSH_OUTLINE_EIGHT_INSET: DrawableValue = Outlines.outline(
        DEFAULT_BRUSH, EIGHT_INSET)

    /**
     * Passes the drawable and its four insets twice, once packed into an array and once as
     * separate arguments.
     */
    private fun insetDrawable(
        drawable: DrawableValue,
        insetLeft: Dimension,
        insetTop: Dimension,
        insetRight: Dimension,
        insetBottom: Dimension
    ): InsetDrawableValue = InsetDrawableValue(
        arrayOf<Any>(drawable, insetLeft, insetTop, insetRight, insetBottom),
        drawable, insetLeft, insetTop, insetRight, insetBottom
    )
}
