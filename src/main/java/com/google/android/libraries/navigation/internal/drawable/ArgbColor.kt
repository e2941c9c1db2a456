/*
 * Holds a fixed ARGB color int that resolves to the same value in any Context, either as an int or
 * as a one-state ColorStateList.
 */
package com.google.android.libraries.navigation.internal.drawable

import android.content.Context
import android.content.res.ColorStateList
import androidx.annotation.ColorInt
import com.google.android.libraries.navigation.internal.viewmodel.checkArgs

class ArgbColor internal constructor(@ColorInt val color: Int) : ColorValue(
  arrayOf<Any?>(color).also { checkArgs(*it) }
) {

  override fun toColorStateList(context: Context): ColorStateList {
    return ColorStateList.valueOf(color)
  }

  // Formats the color as eight uppercase hex digits, so 0xFF00FF00 prints as argb(#FF00FF00).
  override fun toString(): String = String.format("argb(#%08X)", color)

  @ColorInt
  override fun resolveColor(context: Context): Int {
    return color
  }
}
