/*
 * Extension helper that inflates a layout resource for an item inside this ViewGroup.
 */
package com.mideto.library.adapter.base.util

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes

fun ViewGroup.getItemView(@LayoutRes layoutResId: Int): View {
    val layoutInflater = LayoutInflater.from(context)
    // Passing the parent with attachToRoot false applies the parent's layout params without adding
    // the view to it.
    return layoutInflater.inflate(layoutResId, this, false)
}
