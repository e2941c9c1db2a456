/*
 * Data binding adapters for TextView. Three of them build a state-list drawable through the
 * inherited createStateList, put it into one compound-drawable slot and optionally set the
 * padding. Of those three, only the start adapter sets requireAll to false. The other adapters
 * render HTML text and build a ColorStateList for the text color from optional per-state colors.
 * Each drawable adapter passes null for the other three slots, so a call clears any drawable that
 * another adapter placed on the same view.
 */
package com.mideto.base.ui.binding_adapter

import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.text.Html
import android.widget.TextView
import androidx.databinding.BindingAdapter

@Suppress("UNUSED", "MemberVisibilityCanBePrivate")
object TextViewBindingAdapter2 : StateListFactory() {
    @JvmStatic
    @BindingAdapter(value = [
            "leftDrawableChecked",
            "leftDrawableCheckable",
            "leftDrawableEnabled",
            "leftDrawableFocused",
            "leftDrawablePressed",
            "leftDrawableSelected",
            "leftDrawableDefault",
            "leftDrawableWidth",
            "leftDrawableHeight",
            "compoundDrawablePadding"
    ], requireAll = false)
    /**
     * Places the drawable in the start slot, which is left in left-to-right layouts. Any attribute
     * missing from the layout arrives as null, because requireAll is false.
     */
    fun bindStartDrawable(
            tv: TextView,
            drawableChecked: Drawable?,
            drawableCheckable: Drawable?,
            drawableEnabled: Drawable?,
            drawableFocused: Drawable?,
            drawablePressed: Drawable?,
            drawableSelected: Drawable?,
            drawableDefault: Drawable?,
            drawableWidth: Float?,
            drawableHeight: Float?,
            compoundDrawablePadding: Float?
    ) {
        val stateListDrawable = createStateList(
                drawableDefault,
                drawableChecked,
                drawableCheckable,
                drawableEnabled,
                drawableFocused,
                drawablePressed,
                drawableSelected
        )
        // applyBounds receives null sizes when the layout gives none; how it handles null is
        // decided by applyBounds itself.
        tv.setCompoundDrawablesRelative(
                applyBounds(stateListDrawable, drawableWidth?.toInt(), drawableHeight?.toInt()),
                null, null, null)
        // Padding is changed only when the attribute is given, and the float is cut toward zero,
        // so 8.7 becomes 8.
        if (compoundDrawablePadding != null) {
            tv.compoundDrawablePadding = compoundDrawablePadding.toInt()
        }
    }

    /**
     * requireAll is not set here, so it keeps its default of true. Data binding uses this adapter
     * only when the layout sets all ten right-side attributes.
     */
    @JvmStatic
    @BindingAdapter(
            "rightDrawableChecked",
            "rightDrawableCheckable",
            "rightDrawableEnabled",
            "rightDrawableFocused",
            "rightDrawablePressed",
            "rightDrawableSelected",
            "rightDrawableDefault",
            "rightDrawableWidth",
            "rightDrawableHeight",
            "compoundDrawablePadding")
    fun bindEndDrawable(
            tv: TextView,
            drawableChecked: Drawable?,
            drawableCheckable: Drawable?,
            drawableEnabled: Drawable?,
            drawableFocused: Drawable?,
            drawablePressed: Drawable?,
            drawableSelected: Drawable?,
            drawableDefault: Drawable?,
            drawableWidth: Float?,
            drawableHeight: Float?,
            compoundDrawablePadding: Float?
    ) {
        val stateListDrawable = createStateList(
                drawableDefault,
                drawableChecked,
                drawableCheckable,
                drawableEnabled,
                drawableFocused,
                drawablePressed,
                drawableSelected
        )
        // The third argument is the end slot, so the drawable lands on the right in left-to-right
        // layouts.
        tv.setCompoundDrawablesRelative(null, null,
                applyBounds(stateListDrawable, drawableWidth?.toInt(), drawableHeight?.toInt()),
                null)
        if (compoundDrawablePadding != null) {
            tv.compoundDrawablePadding = compoundDrawablePadding.toInt()
        }
    }

    /**
     * This adapter also keeps the default requireAll of true, so all ten top-side attributes must
     * be present for it to apply.
     */
    @JvmStatic
    @BindingAdapter(
            "topDrawableChecked",
            "topDrawableCheckable",
            "topDrawableEnabled",
            "topDrawableFocused",
            "topDrawablePressed",
            "topDrawableSelected",
            "topDrawableDefault",
            "topDrawableWidth",
            "topDrawableHeight",
            "compoundDrawablePadding"
    )
    fun bindTopDrawable(
            tv: TextView,
            drawableChecked: Drawable?,
            drawableCheckable: Drawable?,
            drawableEnabled: Drawable?,
            drawableFocused: Drawable?,
            drawablePressed: Drawable?,
            drawableSelected: Drawable?,
            drawableDefault: Drawable?,
            drawableWidth: Float?,
            drawableHeight: Float?,
            compoundDrawablePadding: Float?
    ) {
        val stateListDrawable = createStateList(
                drawableDefault,
                drawableChecked,
                drawableCheckable,
                drawableEnabled,
                drawableFocused,
                drawablePressed,
                drawableSelected
        )
        // Uses the non-relative setter. The top slot means the same in either layout direction,
        // but this call still replaces any left or right drawable with null.
        tv.setCompoundDrawables(null,
                applyBounds(stateListDrawable, drawableWidth?.toInt(), drawableHeight?.toInt()),
                null, null)
        if (compoundDrawablePadding != null) {
            tv.compoundDrawablePadding = compoundDrawablePadding.toInt()
        }
    }


    /**
     * A null value returns early and leaves the current text unchanged. Any other string is parsed
     * as HTML into styled text.
     */
    @JvmStatic
    @BindingAdapter(value = ["htmlText"])
    fun bindHtmlText(tv: TextView, htmlText:String?){
        if (htmlText == null) return
        else tv.text = Html.fromHtml(htmlText)
    }

    /**
     * Without requireAll, all seven color attributes are needed. textColorDefault is a non-null
     * Int, and it becomes the fallback entry.
     */
    @JvmStatic
    @BindingAdapter(value = [
        "textColorDefault",
        "textColorChecked",
        "textColorCheckable",
        "textColorEnabled",
        "textColorFocused",
        "textColorPressed",
        "textColorSelected", ])
    fun bindTextColorStates(
            tv: TextView,
            textColorDefault: Int,
            textColorChecked: Int?,
            textColorCheckable: Int?,
            textColorEnabled: Int?,
            textColorFocused: Int?,
            textColorPressed: Int?,
            textColorSelected: Int?
    ) {
            // These are parallel lists: entry i of states pairs with entry i of colors.
            // ColorStateList picks the first entry whose state spec matches the view, so the order
            // of the blocks below sets priority. For example, a checked view that is also pressed
            // gets the checked color.
            val states = arrayListOf<IntArray>()
            val colors = arrayListOf<Int>()
        textColorChecked?.let {
            states.add(intArrayOf(android.R.attr.state_checked))
            colors.add(it)
        }
        textColorCheckable?.let {
            states.add(intArrayOf(android.R.attr.state_checkable))
            colors.add(it)
        }
        textColorEnabled?.let{
            // When a pressed color exists, the enabled entry requires "not pressed", since a
            // negative attribute means that state must be false. Without this, an enabled view
            // that is pressed would stop at the enabled entry and never reach the pressed color
            // further down.
            if (textColorPressed != null) {
                states.add(intArrayOf(android.R.attr.state_enabled, -android.R.attr.state_pressed))
                colors.add(it)
            }else{
                states.add(intArrayOf(android.R.attr.state_enabled))
                colors.add(it)
            }
        }
        textColorFocused?.let {
            states.add(intArrayOf(android.R.attr.state_focused))
            colors.add(it)
        }
        textColorPressed?.let {
            states.add(intArrayOf(android.R.attr.state_pressed))
            colors.add(it)
        }
        textColorSelected?.let {
            states.add(intArrayOf(android.R.attr.state_selected))
            colors.add(it)
        }
        // A spec holding 0 matches any state. Because it is added last, the default color applies
        // only when no earlier entry matched.
        states.add(intArrayOf(0))
        colors.add(textColorDefault)
        val colorStateList = ColorStateList(states.toTypedArray(),colors.toIntArray())
        tv.setTextColor(colorStateList)
    }
}
