/*
 * Gives grid cells offsets so that every column gets the same total horizontal inset. Each gap
 * between neighbours equals spacing, and every row except the first gets a top gap.
 */
package net.fennora.carman.google.map.view.alongRoute

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * 网格item均匀分布间隔
 * @param spanCount 列数
 * @param spacing 间距（像素）
 */
class AlongRouteTypeGridSpacingDecoration(
    private val spanCount: Int,
    private val spacing: Int,
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) return

        val column = position % spanCount
        // With 3 columns and spacing 12, left/right are 0/8, 4/4 and 8/0. Each neighbour gap
        // totals 12, and each column loses 8.
        outRect.left = spacing * column / spanCount
        outRect.right = spacing - (column + 1) * spacing / spanCount

        if (position / spanCount > 0) {
            outRect.top = spacing
        }
    }
}
