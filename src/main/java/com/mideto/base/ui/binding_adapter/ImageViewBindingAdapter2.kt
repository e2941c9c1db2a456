/*
 * Turns one drawable per view state into a single state-list drawable using the inherited
 * createStateList and sets it on an ImageView, optionally sizing it first. Data binding calls
 * bindImageDrawables whenever any of its attributes appears in a layout, because requireAll is
 * false. Attributes that are absent arrive as null.
 */
package com.mideto.base.ui.binding_adapter

import android.graphics.drawable.Drawable
import android.widget.ImageView
import androidx.databinding.BindingAdapter

@Suppress("UNUSED", "MemberVisibilityCanBePrivate")
object ImageViewBindingAdapter2 : StateListFactory () {
    @JvmStatic
    @BindingAdapter(
    "drawableChecked",
    "drawableCheckable",
    "drawableEnabled",
    "drawableFocused",
    "drawablePressed",
    "drawableSelected",
    "drawableDefault",
    "drawableWidth",
    "drawableHeight", requireAll = false)
    fun bindImageDrawables(
            iv: ImageView,
            drawableChecked:Drawable?,
            drawableCheckable:Drawable?,
            drawableEnabled:Drawable?,
            drawableFocused:Drawable?,
            drawablePressed:Drawable?,
            drawableSelected:Drawable?,
            drawableDefault:Drawable?,
            drawableWidth: Float?,
            drawableHeight: Float?
    ){
        val stateListDrawable = createStateList(
                drawableDefault,
                drawableChecked,
                drawableCheckable,
                drawableEnabled,
                drawableFocused,
                drawablePressed,
                drawableSelected
        )
        // Bounds are applied only when both sizes are given. Each float is cut toward zero by
        // toInt, so a width of 24.9 becomes 24.
        if (drawableWidth != null && drawableHeight != null){
            stateListDrawable.run { applyBounds(this, drawableWidth.toInt(), drawableHeight.toInt()) }
        }
        iv.setImageDrawable(stateListDrawable)
    }
}
