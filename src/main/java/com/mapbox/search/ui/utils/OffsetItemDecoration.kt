/*
 * Draws a divider drawable under each visible row of a RecyclerView, on top of the rows. The
 * divider is inset horizontally from the list's padding. A per-holder predicate decides which rows
 * get one, and the last adapter item can be left out.
 */
package com.mapbox.search.ui.utils

import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.view.View
import androidx.recyclerview.widget.RecyclerView

internal class OffsetItemDecoration(
    private var divider: Drawable?,
    private var horizontalInset: Int = 0,
    private var shouldDrawDivider: (RecyclerView.ViewHolder) -> Boolean = { true },
    private var skipLastItem: Boolean = false,
) : RecyclerView.ItemDecoration() {

    override fun onDrawOver(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        if (divider == null) {
            return
        }

        val count = parent.adapter?.itemCount ?: return

        val left = parent.paddingLeft + horizontalInset
        val right = parent.width - parent.paddingRight - horizontalInset

        // With 5 items and skipLastItem set, the limit is 4, so adapter positions 0 to 3 get
        // dividers and position 4 gets none.
        val childCount = if (skipLastItem) count - 1 else count
        if (childCount <= 0) {
            return
        }

        for (index in 0 until parent.childCount) {
            val child: View = parent.getChildAt(index) ?: continue
            val holder = parent.getChildViewHolder(child)
            // This compares the adapter position, not the visible child index, so the limit works
            // while the list is scrolled.
            if (holder.adapterPosition >= childCount) continue
            if (shouldDrawDivider(holder)) {
                val params = child.layoutParams as RecyclerView.LayoutParams
                // The divider starts at the row's outer bottom edge, including its margin, and is
                // as tall as the drawable's intrinsic height.
                val top = child.bottom + params.bottomMargin
                val bottom = top + divider!!.intrinsicHeight

                divider?.setBounds(left, top, right, bottom)
                divider?.draw(canvas)
            }
        }
    }
}
