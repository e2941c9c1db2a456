/*
 * Base for color values. createDrawable fills a plain ColorDrawable with the int the subclass
 * resolves for the given Context, so a subclass only supplies resolveColor and toColorStateList.
 */
package com.google.android.libraries.navigation.internal.drawable

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import androidx.annotation.ColorInt

sealed class ColorValue(args: Args) : DrawableProvider(args) {

    override fun createDrawable(context: Context): Drawable =
        ColorDrawable(resolveColor(context))

    @ColorInt
    abstract fun resolveColor(context: Context): Int

    abstract fun toColorStateList(context: Context): ColorStateList
}
