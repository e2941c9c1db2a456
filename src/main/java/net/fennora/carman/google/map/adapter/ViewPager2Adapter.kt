/*
 * Serves fixed, ready-made Views as ViewPager2 pages; since view type equals position, page 2
 * creates its holder from views[2], so each View backs one holder.
 */
package net.fennora.carman.google.map.adapter

import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

/**
 * 以现成View作为页面的ViewPager2适配器，viewType即页面位置
 **/
class ViewPager2Adapter(private val views: List<View>) : RecyclerView.Adapter<ViewPager2Adapter.VH>() {

    class VH(private val view: View) : RecyclerView.ViewHolder(view)

    override fun getItemViewType(position: Int): Int {return position }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val v = views[viewType]
        val parentView = v.parent
        // A View can have only one parent, so it is first detached from any earlier container.
        if (parentView != null) {
            ((parentView as? ViewGroup)?.removeView(v))
        }
        // ViewPager2 requires full-size pages.
        v.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        return VH(v)
    }

    override fun onBindViewHolder(holder: VH, position: Int) {}

    override fun getItemCount(): Int { return views.size }

}
