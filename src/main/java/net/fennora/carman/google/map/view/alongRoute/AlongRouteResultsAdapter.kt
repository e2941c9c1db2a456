/*
 * A RecyclerView adapter for along-route POI results. It keeps its own copy of the items and
 * identifies rows by each item's order value rather than by position. setItems replaces the whole
 * list and clears the selection. updateSelection re-binds only the previously selected row and the
 * newly selected one, and bind shows selection through itemView.isActivated. A row click reports
 * the item's order through onRowClick.
 */
package net.fennora.carman.google.map.view.alongRoute

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.maps.model.LatLng
import app.location.LocationHelper
import app.location.MapTextUtils
import net.fennora.carman.google.map.R
import app.navi.AlongRoutePoiItem
import com.google.maps.android.SphericalUtil

/**
 * 沿途页结果列表。
 * Search along route POI list.
 */
internal class AlongRouteResultsAdapter(
    private val onRowClick: (Int) -> Unit,
) : RecyclerView.Adapter<AlongRouteResultsAdapter.Holder>() {

    private val items = mutableListOf<AlongRoutePoiItem>()
    /**
     * -1 means no row is selected.
     */
    private var selectedId: Int = -1

    /** 替换整批 POI 列表并清空当前选中态。 */
    fun setItems(newItems: List<AlongRoutePoiItem>) {
        items.clear()
        items.addAll(newItems)
        selectedId = -1
        // The whole list is replaced, so every row is redrawn.
        notifyDataSetChanged()
    }

    /** 返回列表中指定稳定 id 的当前位置，不存在则为 -1。 */
    fun indexOfId(id: Int): Int = items.indexOfFirst { it.order == id }

    /** 更新选中项并刷新前后两行高亮状态。 */
    fun updateSelection(id: Int) {
        val old = selectedId
        selectedId = id
        val oldIdx = items.indexOfFirst { it.order == old }
        // Example: moving the selection from order 2 to order 5 refreshes just those two rows.
        // Reselecting the same id notifies that row twice. An id with no matching item refreshes
        // nothing.
        val newIdx = items.indexOfFirst { it.order == id }
        if (oldIdx >= 0) notifyItemChanged(oldIdx)
        if (newIdx >= 0) notifyItemChanged(newIdx)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val v =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.google_item_along_route_result, parent, false)
        return Holder(v)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.bind(items[position])
    }

    override fun getItemCount(): Int = items.size

    /** 沿途搜索结果行 ViewHolder。 */
    inner class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val indexText = itemView.findViewById<TextView>(R.id.tv_along_route_result_index)
        private val nameText = itemView.findViewById<TextView>(R.id.tv_along_route_result_name)
        private val addressText = itemView.findViewById<TextView>(R.id.tv_along_route_result_address)
        private val distanceText = itemView.findViewById<TextView>(R.id.tv_distance)

        init {
            itemView.setOnClickListener {
                // bindingAdapterPosition can be NO_POSITION while updates are pending, so such
                // clicks are ignored.
                val pos = bindingAdapterPosition
                if (pos != RecyclerView.NO_POSITION) {
                    // Passing order rather than position lets the caller hand it straight to
                    // updateSelection or indexOfId.
                    onRowClick(items[pos].order)
                }
            }
        }

        /** 将单条沿途 POI 数据绑定到当前列表行。 */
        fun bind(item: AlongRoutePoiItem) {
            // order is zero-based, so order 0 is shown as "1".
            indexText.text = (item.order + 1).toString()
            nameText.text = item.poi.name
            addressText.text = item.poi.address
            val poiLatLng = LatLng(item.poi.latitude, item.poi.longitude)
            // Falls back to the POI's stored distance while the current location is unknown, as the
            // detail card does.
            val myLoc = LocationHelper.getLatLng()
            val dm =
                if (myLoc != null) SphericalUtil.computeDistanceBetween(myLoc, poiLatLng).toInt()
                else item.poi.distance
            // All whitespace is removed from the formatted distance. A distance of 0 is still
            // passed to formatDistance here.
            distanceText.text = MapTextUtils.formatDistance(dm).replace(Regex("\\s+"), "")
            addressText.visibility =
                if (item.poi.address.isNullOrEmpty()) View.GONE else View.VISIBLE
            // The activated state is recomputed on every bind, so recycled rows lose any stale
            // highlight.
            itemView.isActivated = item.order == selectedId
        }
    }
}
