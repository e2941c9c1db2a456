/*
 * Binds SearchNearbyItem rows with one of two layouts, chosen once at construction by land: true,
 * the default, selects item_search_nearby_land. The holder is typed as plain ViewDataBinding, so
 * convert casts it to the binding class that matches the chosen layout.
 */
package com.mideto.map.sdk.ui.adapter.search

import androidx.databinding.ViewDataBinding
import com.mideto.library.adapter.base.BaseQuickAdapter
import com.mideto.library.adapter.base.viewholder.BaseDataBindingHolder
import com.mideto.map.sdk.R
import com.mideto.map.sdk.databinding.ItemSearchNearbyBinding
import com.mideto.map.sdk.databinding.ItemSearchNearbyLandBinding
import com.mideto.map.sdk.entity.SearchNearbyItem

class SearchNearbyAdapter(private val land:Boolean=true) : BaseQuickAdapter<SearchNearbyItem, BaseDataBindingHolder<ViewDataBinding>>(
    if(land) R.layout.item_search_nearby_land else R.layout.item_search_nearby,
    null
) {

    private val tag = SearchNearbyAdapter::class.java.simpleName

    override fun convert(holder: BaseDataBindingHolder<ViewDataBinding>, item: SearchNearbyItem) {
        // land never changes after construction, so this cast always matches the layout passed to
        // the super constructor; a mismatch would throw ClassCastException.
        if(land) {
            val binding = holder.dataBinding as ItemSearchNearbyLandBinding
            binding.apply {
                nearbyItem = item
                // resId is passed as a drawable resource id.
                mIcon.setImageResource(item.resId)
                executePendingBindings()
            }
        }else {
            val binding = holder.dataBinding as ItemSearchNearbyBinding
            binding.apply {
                nearbyItem = item
                mIcon.setImageResource(item.resId)
                executePendingBindings()
            }
        }
    }
}
