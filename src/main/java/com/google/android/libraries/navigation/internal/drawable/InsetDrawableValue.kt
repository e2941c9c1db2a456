/*
 * Wraps another provider's drawable in an InsetDrawable. Its four edge insets are Dimensions,
 * resolved as offsets against the same Context at creation time.
 */
package com.google.android.libraries.navigation.internal.drawable

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.InsetDrawable

class InsetDrawableValue(
  args: Args,
  private val drawable: DrawableProvider,
  private val left: Dimension,
  private val top: Dimension,
  private val right: Dimension,
  private val bottom: Dimension
) : DrawableProvider(args) {
  override fun createDrawable(context: Context): Drawable {
    // Insets are resolved in left, top, right, bottom order on each call.
    return InsetDrawable(
      drawable.createDrawable(context),
      left.resolveOffset(context),
      top.resolveOffset(context),
      right.resolveOffset(context),
      bottom.resolveOffset(context)
    )
  }
}
