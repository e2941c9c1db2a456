/*
 * Builds DrawableProvider wrappers that defer all work until createDrawable receives a Context.
 * Each wrapper resolves its inner providers first and then decorates the result by tinting,
 * layering, filling an oval, applying a level or scaling to a height.
 */
package com.google.android.libraries.navigation.internal.drawable

import android.content.Context
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.ScaleDrawable
import android.view.Gravity
import androidx.annotation.FloatRange
import com.google.android.libraries.navigation.internal.graphics.PlaceholderDrawable
import com.google.android.libraries.navigation.internal.graphics.ScaledDrawable
import com.google.android.libraries.navigation.internal.viewmodel.checkArgs
import kotlin.math.roundToInt

/** Utilities for working with [Drawable]. */
object DrawableFactory {
  /**
   * The tint color is resolved in the same Context as the drawable, on every call.
   */
  @JvmStatic
  fun tint(
    drawable: DrawableProvider,
    color: ColorValue,
    porterDuffMode: PorterDuff.Mode
  ): DrawableProvider = object : DrawableProvider(drawable, color, porterDuffMode) {
    override fun createDrawable(context: Context): Drawable {
      return drawable.createDrawable(context).apply {
        // mutate() keeps the color filter from reaching other drawables that share this one's
        // state, such as drawables loaded from the same resource.
        mutate()
        colorFilter = PorterDuffColorFilter(
          color.resolveColor(context),
          porterDuffMode
        )
      }
    }
  }

  @JvmStatic
  fun tint(drawable: DrawableProvider, color: ColorValue): DrawableProvider {
    // SRC_IN keeps the drawable's alpha and replaces its color with the tint.
    return tint(drawable, color, PorterDuff.Mode.SRC_IN)
  }

  @JvmStatic
  fun placeholder(): DrawableProvider = object : DrawableProvider() {
    override fun createDrawable(context: Context): Drawable {
      return PlaceholderDrawable()
    }
  }

  @JvmStatic
  fun layered(vararg layers: DrawableProvider): DrawableProvider {
    return object : DrawableProvider(*layers) {
      /**
       * LayerDrawable draws the first provider at the bottom and the last one on top.
       */
      override fun createDrawable(context: Context): Drawable = LayerDrawable(
        layers.map { it.createDrawable(context) }.toTypedArray()
      )
    }
  }

  @JvmStatic
  fun oval(color: ColorValue): DrawableProvider {
    val shape = OvalShapeValue(arrayOf<Any?>().also { checkArgs(*it) })
    val style = Paint.Style.FILL
    return OvalShapeDrawable(arrayOf<Any?>(shape, color, style, null, null), shape, color, style)
  }

  @JvmStatic
  fun withLevel(
    drawable: DrawableProvider,
    @FloatRange(from = 0.0) level: Float,
  ): DrawableProvider {
    return object : DrawableProvider(drawable, level) {
      override fun createDrawable(context: Context): Drawable {
        val scaleDrawable = ScaleDrawable(drawable.createDrawable(context), Gravity.CENTER, 1f, 1f)
        // ScaleDrawable levels run from 0 to 10000. With both scales at 1, a level of 0.5f becomes
        // 5000 and draws the child centered at half size.
        scaleDrawable.level = (level * 10000f).roundToInt()
        return LevelDrawable(scaleDrawable)
      }
    }
  }

  @JvmStatic
  fun scaleToHeight(
    drawableValue: DrawableProvider,
    heightValue: Dimension,
  ): DrawableProvider {
    return object : DrawableProvider(drawableValue, heightValue) {
      override fun createDrawable(context: Context): Drawable {
        val originalDrawable = drawableValue.createDrawable(context)

        val targetHeight = heightValue.resolve(context)
        val originalHeight = originalDrawable.intrinsicHeight
        val originalWidth = originalDrawable.intrinsicWidth
        // Keeps the aspect ratio: a 40x20 drawable at height 30 gets width round(30 * 40 / 20) =
        // 60.
        val targetWidth = if (originalHeight > 0 && originalWidth > 0) {
          Math.round(targetHeight * originalWidth.toFloat() / originalHeight)
        } else {
          // A missing intrinsic size (-1) leaves no ratio to keep, so the width stays as reported.
          originalWidth
        }

        return ScaledDrawable(originalDrawable, targetWidth, targetHeight)
      }
    }
  }
}
