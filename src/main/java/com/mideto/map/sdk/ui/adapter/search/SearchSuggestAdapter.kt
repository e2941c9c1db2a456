/*
 * Binds SearchSuggestItem rows into item_suggest_search with a fixed location icon and the item's
 * address as the detail text.
 */
package com.mideto.map.sdk.ui.adapter.search

import com.mideto.library.adapter.base.BaseQuickAdapter
import com.mideto.library.adapter.base.viewholder.BaseDataBindingHolder
import com.mideto.map.sdk.R
import com.mideto.map.sdk.databinding.ItemSuggestSearchBinding
import com.mideto.map.sdk.entity.SearchSuggestItem

class SearchSuggestAdapter : BaseQuickAdapter<SearchSuggestItem, BaseDataBindingHolder<ItemSuggestSearchBinding>>(
    R.layout.item_suggest_search,
    null
) {

    private val tag = SearchSuggestAdapter::class.java.simpleName

    override fun convert(
        holder: BaseDataBindingHolder<ItemSuggestSearchBinding>,
        item: SearchSuggestItem
    ) {
        holder.dataBinding?.apply {
            setItem(item)
            icon.setImageResource(R.drawable.ic_location)
            // detailText is written directly after setItem, and executePendingBindings then
            // applies the layout's own expressions straight away.
            detailText.text = item.address
            executePendingBindings()
        }
    }
}
