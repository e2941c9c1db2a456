/*
 * Builds the view tree for a prompt card bound to a PromptItem: a root FrameLayout holding two
 * siblings of the same size and margin. One sibling is an ImageButton showing a tinted,
 * semi-transparent icon. The other is a FrameLayout that stacks a progress view, fed by the item's
 * progress timer view model, under the same icon. Both siblings send taps to PromptItem.onClick
 * and share the item's content description and ue3 params. EmptyCheck and NonEmptyCheck visibility
 * rules decide which of them is shown.
 */
package com.google.android.libraries.navigation.internal.progressbinding

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import com.google.android.libraries.navigation.internal.background.Backgrounds
import com.google.android.libraries.navigation.internal.drawable.AlphaDrawables
import com.google.android.libraries.navigation.internal.drawable.Dp
import com.google.android.libraries.navigation.internal.drawable.DrawableFactory
import com.google.android.libraries.navigation.internal.layoutdsl.LayoutComponent
import com.google.android.libraries.navigation.internal.layoutdsl.LayoutView
import com.google.android.libraries.navigation.internal.layoutdsl.ViewLayout
import com.google.android.libraries.navigation.internal.prompt.PromptItem
import com.google.android.libraries.navigation.internal.res.ResourceIds
import com.google.android.libraries.navigation.internal.theme.ThemeColors
import com.google.android.libraries.navigation.internal.tint.TintedDrawables
import com.google.android.libraries.navigation.internal.userevent.Ue3Attributes
import com.google.android.libraries.navigation.internal.viewmodel.Attributes
import com.google.android.libraries.navigation.internal.viewmodel.CallbackBinding
import com.google.android.libraries.navigation.internal.viewmodel.Layout
import com.google.android.libraries.navigation.internal.viewmodel.ModelFunction
import com.google.android.libraries.navigation.internal.viewmodel.VisibilityRule

/**
 * Layout class for the card including a button as well as a progress bar.
 */
class ProgressCardLayout : Layout<PromptItem>() {
    /**
     * Each call builds a fresh tree of layout descriptions; PromptItem values are wrapped in
     * ModelFunction so they are read from whichever item is bound, not fixed here.
     */
    override fun createLayout(): LayoutView {
        // -1 is Android's LayoutParams MATCH_PARENT, so the root spans the parent's width.
        val matchParent: Int = -1
        val rootWidth = Attributes.layoutWidthSpec(matchParent)
        // -2 is WRAP_CONTENT, so the root is only as tall as its 56 dp children plus margins.
        val rootHeight = Attributes.layoutHeightSpec(-2)
        // Button and frame both use this size, so either one fills the same slot at the root's
        // top-left corner.
        val size = buttonSize
        val buttonWidth = Attributes.layoutWidth(size)
        val buttonHeight = Attributes.layoutHeight(size)
        val buttonMargin = Attributes.margin(Dp.of(18))
        val buttonUe3Params = Ue3Attributes.ue3Params(ModelFunction(PromptItem::getUe3Params))
        val buttonContentDescription =
            Attributes.contentDescription(ModelFunction(PromptItem::getContentDescription))
        val buttonBackground = Attributes.background(Backgrounds.standard())
        val iconId = ResourceIds.icon
        val tint = ThemeColors.tint
        // The button icon gets alpha 0.6 through TintedDrawables together with
        // ThemeColors.alphaTint, while the frame's icon below uses AlphaDrawables on the plain
        // tinted drawable.
        val buttonImage = Attributes.imageDrawable(
            TintedDrawables.withAlpha(
                DrawableFactory.tintedTransparentDrawable(iconId, tint),
                0.6f,
                ThemeColors.alphaTint
            )
        )
        val scaleType = ImageView.ScaleType.FIT_CENTER
        val buttonScaleType = Attributes.scaleType(scaleType)
        val zero = Dp.of(0)
        // Zero padding lets the FIT_CENTER image use the whole 56 dp square inside the button.
        val buttonPadding = Attributes.padding(zero, zero, zero, zero)
        // The onClick attribute wraps this function in a CallbackBinding with the argument it
        // receives, so a tap calls onClick on the bound item.
        val buttonOnClickFunction = ModelFunction(PromptItem::onClick)
        val button: LayoutView = ViewLayout(
            ImageButton::class.java,
            arrayOf<LayoutComponent>(
                buttonWidth,
                buttonHeight,
                buttonMargin,
                buttonUe3Params,
                buttonContentDescription,
                buttonBackground,
                buttonImage,
                buttonScaleType,
                buttonPadding,
                Attributes.onClick { CallbackBinding(buttonOnClickFunction, it) }
            )
        )
        // The button's visibility follows EmptyCheck, while the frame's visibility follows
        // NonEmptyCheck.
        button.addRule(VisibilityRule.of(EmptyCheck))

        val frameWidth = Attributes.layoutWidth(size)
        val frameHeight = Attributes.layoutHeight(size)
        val frameMargin = Attributes.margin(Dp.of(18))
        val frameUe3Params = Ue3Attributes.ue3Params(ModelFunction(PromptItem::getUe3Params))
        // Only the frame gets the shared accessibility delegate; the button relies on its content
        // description alone.
        val frameAccessibility = Attributes.accessibilityDelegate(accessibilityDelegate)
        val frameContentDescription =
            Attributes.contentDescription(ModelFunction(PromptItem::getContentDescription))
        val frameBackground = Attributes.background(Backgrounds.standard())
        val frameOnClickFunction = ModelFunction(PromptItem::onClick)
        val frameOnClick = Attributes.onClick { CallbackBinding(frameOnClickFunction, it) }
        // ProgressFrameFactory builds the progress child from the item's progress timer view
        // model; it is added before the ImageView, so the icon draws on top of the progress view.
        val progressView = Attributes.viewFromFactory(
            ProgressFrameFactory(),
            ModelFunction(PromptItem::getProgressTimerViewModel)
        )
        // The icon matches the frame on both axes, so it covers the progress view fully.
        val imageWidth = Attributes.layoutWidthSpec(matchParent)
        val imageHeight = Attributes.layoutHeightSpec(matchParent)
        // Same icon resource and tint as the button; alpha 0.6 is applied where it is used.
        val transparentIcon = DrawableFactory.tintedTransparentDrawable(iconId, tint)
        val frame: LayoutView = ViewLayout(
            FrameLayout::class.java,
            arrayOf<LayoutComponent>(
                frameWidth,
                frameHeight,
                frameMargin,
                frameUe3Params,
                frameAccessibility,
                frameContentDescription,
                frameBackground,
                frameOnClick,
                progressView,
                ViewLayout(
                    ImageView::class.java,
                    arrayOf<LayoutComponent>(
                        imageWidth,
                        imageHeight,
                        Attributes.imageDrawable(AlphaDrawables.withAlpha(transparentIcon, 0.6f)),
                        Attributes.scaleType(scaleType)
                    )
                )
            )
        )
        frame.addRule(VisibilityRule.of(NonEmptyCheck))

        // In a FrameLayout later children draw over earlier ones, so if both siblings were visible
        // the frame would cover the button.
        return ViewLayout(
            FrameLayout::class.java,
            arrayOf<LayoutComponent>(rootWidth, rootHeight, button, frame)
        )
    }

    companion object {
        @JvmField
        val buttonSize: Dp = Dp.of(56)

        /**
         * A single delegate instance is shared by every frame this layout creates.
         */
        private val accessibilityDelegate: View.AccessibilityDelegate = ProgressAccessibilityDelegate()
    }
}
