/*
 * Binds a SearchResultItem into item_search_history as historyItem and chooses the leading icon by
 * whether the item is a history word.
 */
package com.mideto.map.sdk.ui.adapter.search

import com.mideto.library.adapter.base.BaseQuickAdapter
import com.mideto.library.adapter.base.viewholder.BaseDataBindingHolder
import com.mideto.map.sdk.R
import com.mideto.map.sdk.databinding.ItemSearchHistoryBinding
import com.mideto.map.sdk.entity.SearchResultItem

class SearchHistoryAdapter : BaseQuickAdapter<SearchResultItem,BaseDataBindingHolder<ItemSearchHistoryBinding>>(
    R.layout.item_search_history,
    null
) {
    private val tag = SearchHistoryAdapter::class.java.simpleName

    override fun convert(
        holder: BaseDataBindingHolder<ItemSearchHistoryBinding>,
        item: SearchResultItem
    ) {
        holder.dataBinding?.apply {
            historyItem = item
            // Both branches set an image, so a recycled row never keeps the previous item's icon:
            // isHistoryWord true shows ic_search, and false shows ic_history.
            if(item.isHistoryWord){
                mIcon.setImageResource(R.drawable.ic_search)
            }else{
                mIcon.setImageResource(R.drawable.ic_history)
            }
            executePendingBindings()
        }
    }
}
