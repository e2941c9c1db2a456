/*
 * Draws an oval by applying the resolved color and the given paint style to a new ShapeDrawable.
 */
package com.google.android.libraries.navigation.internal.drawable

import android.content.Context
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.OvalShape

class OvalShapeDrawable(
  args: Args,
  private val shape: ShapeValue,
  private val color: ColorValue,
  private val style: Paint.Style
) : DrawableProvider(args) {
  override fun createDrawable(context: Context): Drawable {
    return ShapeDrawable(
      OvalShape()
    ).apply {
      // The color is resolved on each call, so a color that depends on the Context follows the
      // Context passed in.
      paint.color = color.resolveColor(context)
      paint.style = style
    }
  }
}
