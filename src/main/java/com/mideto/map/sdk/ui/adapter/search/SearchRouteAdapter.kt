/*
 * Shows route options in item_search_route rows and marks the row at selectedPosition, which
 * starts at 0 and is changed through setSelectedPosition.
 */
package com.mideto.map.sdk.ui.adapter.search

import com.mideto.library.adapter.base.BaseQuickAdapter
import com.mideto.library.adapter.base.viewholder.BaseDataBindingHolder
import com.mideto.map.sdk.R
import com.mideto.map.sdk.databinding.ItemSearchRouteBinding
import com.mideto.map.sdk.entity.SearchRouteItem

class SearchRouteAdapter : BaseQuickAdapter<SearchRouteItem, BaseDataBindingHolder<ItemSearchRouteBinding>>(R.layout.item_search_route,null) {

    private var selectedPosition: Int = 0

    override fun convert(
        holder: BaseDataBindingHolder<ItemSearchRouteBinding>,
        item: SearchRouteItem
    ) {
        holder.dataBinding?.apply {
            routeItem = item
            // getItemPosition gives the item's index in data, so collected is true only for the
            // row at selectedPosition.
            collected = getItemPosition(item) == selectedPosition
            executePendingBindings()
            // selected is false only for the last item; with 3 items, indexes 0 and 1 get true and
            // index 2 gets false.
            selected = getItemPosition(item)!=data.size-1
        }
    }

    /**
     * This only stores the index; rows show the change only after the caller notifies the adapter.
     */
    fun setSelectedPosition(selectPosition:Int){
        selectedPosition = selectPosition
    }

}
