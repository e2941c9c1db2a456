/*
 * Adds topSpace above each item at adapter position fromPosition or later, leaving other offsets
 * untouched.
 */
package com.mideto.map.sdk.utils

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class SpacesItemDecoration(private val fromPosition: Int, topSpace: Int) :
    RecyclerView.ItemDecoration() {
    private val topSpace: Int

    init {
        this.topSpace = topSpace
    }

    override fun getItemOffsets(
        outRect: Rect, view: View,
        parent: RecyclerView, state: RecyclerView.State
    ) {
        // Items from fromPosition on get the top spacing
        if (parent.getChildAdapterPosition(view) >= fromPosition) {
            outRect.top = topSpace
        }
    }
}
