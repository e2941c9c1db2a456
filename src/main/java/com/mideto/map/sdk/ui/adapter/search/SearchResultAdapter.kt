/*
 * Binds each SearchResultItem to item_search_result through the resultItem variable and leaves all
 * display logic to the layout's binding expressions.
 */
package com.mideto.map.sdk.ui.adapter.search

import com.mideto.library.adapter.base.BaseQuickAdapter
import com.mideto.library.adapter.base.viewholder.BaseDataBindingHolder
import com.mideto.map.sdk.R
import com.mideto.map.sdk.databinding.ItemSearchResultBinding
import com.mideto.map.sdk.entity.SearchResultItem

class SearchResultAdapter : BaseQuickAdapter<SearchResultItem, BaseDataBindingHolder<ItemSearchResultBinding>>(
    R.layout.item_search_result,
    null
) {

    private val tag = SearchResultAdapter::class.java.simpleName

    override fun convert(
        holder: BaseDataBindingHolder<ItemSearchResultBinding>,
        item: SearchResultItem
    ) {
        holder.dataBinding?.apply {
           resultItem = item
            // Flushing at once keeps a recycled row from briefly showing the previous item.
            executePendingBindings()
        }
    }
}
