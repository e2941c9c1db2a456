/*
 * Describes a progress indicator for a PromptExtra as a declarative node tree. A full-size
 * FrameLayout with an oval background in the primary palette color holds a full-size ProgressBar.
 * The bar draws a ProgressDrawable. It takes its progress and max from the PromptExtra through
 * ProgressAccessor and MaxProgressAccessor. Everything else in the tree is fixed, so only those
 * two values change between models.
 */
package com.google.android.libraries.navigation.internal.progressbinding

import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.FrameLayout
import android.widget.ProgressBar
import com.google.android.libraries.navigation.internal.colors.Palette
import com.google.android.libraries.navigation.internal.drawable.ColorValue
import com.google.android.libraries.navigation.internal.drawable.DrawableFactory
import com.google.android.libraries.navigation.internal.drawables.ProgressDrawable
import com.google.android.libraries.navigation.internal.layout.LayoutNode
import com.google.android.libraries.navigation.internal.layout.Padding
import com.google.android.libraries.navigation.internal.layout.ViewNode
import com.google.android.libraries.navigation.internal.dm.PromptExtra
import com.google.android.libraries.navigation.internal.res.Dimens
import com.google.android.libraries.navigation.internal.viewmodel.Layout2
import com.google.android.libraries.navigation.internal.viewmodel.StaticViewModelProvider
import com.google.android.libraries.navigation.internal.viewmodel.alpha
import com.google.android.libraries.navigation.internal.viewmodel.background
import com.google.android.libraries.navigation.internal.viewmodel.drawable
import com.google.android.libraries.navigation.internal.viewmodel.height
import com.google.android.libraries.navigation.internal.viewmodel.maxProgress
import com.google.android.libraries.navigation.internal.viewmodel.progress
import com.google.android.libraries.navigation.internal.viewmodel.width

/** A layout that shows a [ProgressBar] bound to the progress of a [PromptExtra] inside a frame. */
internal class ProgressFrameFactory : Layout2<PromptExtra>() {
  /**
   * A ViewNode listed inside the frame's array becomes its child. The drawable is wrapped in
   * StaticViewModelProvider, so every model gets the same ProgressDrawable; its transparent empty
   * color lets the oval show through the unfilled part. Alpha 0.16f draws the bar at 16% opacity
   * over that background. With progress 30 and max 120, ProgressBar reports a quarter of its range
   * as done.
   */
  override fun createLayout(): LayoutNode = ViewNode(
    FrameLayout::class.java,
    arrayOf(
      width(MATCH_PARENT),
      height(MATCH_PARENT),
      background(DrawableFactory.oval(Palette.primary)),
      ViewNode(
        ProgressBar::class.java,
        arrayOf(
          Padding(Dimens.padding),
          width(MATCH_PARENT),
          height(MATCH_PARENT),
          drawable(
            StaticViewModelProvider(
              ProgressDrawable(
                emptyColor = ColorValue.ArgbColor(android.graphics.Color.TRANSPARENT),
                fullColor = Palette.accent,
                thickness = ProgressCardLayout.buttonSize
              )
            )
          ),
          alpha(0.16f),
          progress(ProgressAccessor),
          maxProgress(MaxProgressAccessor)
        )
      )
    )
  )
}
