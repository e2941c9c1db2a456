/*
 * Binds the category grid: each cell shows an icon and a label and reports clicks with its
 * category. After a list is submitted, the adapter waits for the first layout that has children.
 * It then measures the tallest cell and rebinds so every cell gets that height. The RecyclerView
 * reference needed for this comes from the attach and detach callbacks.
 */
package net.fennora.carman.google.map.view.alongRoute

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import category.CategoryRes
import app.click.SingleClickListener
import app.location.MapTextUtils
import app.galsatro.BridgeProxy
import net.fennora.carman.google.map.R
import net.fennora.carman.utils.L

/**
 * 沿途搜索分类网格。
 */
internal class AlongRouteTypeAdapter(
    private val onTypeClick: (CategoryRes) -> Unit,
) : RecyclerView.Adapter<AlongRouteTypeAdapter.ViewHolder>() {

    /**
     * submitList copies entries into this list, so later changes to the caller's list are not
     * seen.
     */
    private val categories = ArrayList<CategoryRes>()
    /**
     * Zero means no forced height, so cells keep the height from their layout.
     */
    private var itemHeight = 0
    private var recyclerView: RecyclerView? = null

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val iconView: ImageView = itemView.findViewById(R.id.iv_along_route_type_icon)
        private val labelView: TextView = itemView.findViewById(R.id.tv_along_route_type_label)

        fun bind(cat: CategoryRes) {
            iconView.setImageResource(cat.iconRes)
            labelView.setText(cat.labelResId)
            // A new listener is set on every bind and captures that bind's category, so a recycled
            // holder reports its current item.
            itemView.setOnClickListener(object : SingleClickListener() {
                override fun onSingleClick(v: View) {
                    onTypeClick.invoke(cat)
                }
            })
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val layoutRes = if (BridgeProxy.getInstance().isLandscape(parent.context) || MapTextUtils.isTrafficHeavy()) {
            R.layout.google_along_route_type_item_land
        } else {
            R.layout.google_along_route_type_item
        }
        val view = LayoutInflater.from(parent.context)
            .inflate(layoutRes, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(categories[position])
        L.d("AlongRouteTypeAdapter","onBindViewHolder:" + itemHeight)
        if (itemHeight > 0) {
            holder.itemView.layoutParams.height = itemHeight
        }
    }

    override fun getItemCount(): Int = categories.size

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = recyclerView
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = null
    }

    fun submitList(list: List<CategoryRes>) {
        categories.clear()
        categories.addAll(list)
        itemHeight = 0
        notifyDataSetChanged()
        // If the adapter is not attached, no measurement is made and cells keep their natural
        // heights.
        val rv = recyclerView ?: return
        // Once laid out, give every item the height of the tallest one
        rv.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                val childCount = rv.childCount
                // Returning without removing the listener keeps it waiting for a layout pass that
                // has children.
                if (childCount == 0) return
                // Removing the listener first means the measurement runs once per submitList. The
                // rebind below also does not trigger it again.
                rv.viewTreeObserver.removeOnGlobalLayoutListener(this)
                var maxH = 0
                for (i in 0 until childCount) {
                    val h = rv.getChildAt(i).height
                    if (h > maxH) maxH = h
                }
                // For example, visible cells of 120, 150 and 138 px give maxH 150. All cells are
                // then rebound at 150. Only children that are currently laid out are measured.
                if (maxH > 0 && maxH != itemHeight) {
                    itemHeight = maxH
                    notifyDataSetChanged()
                }
            }
        })
    }
}
