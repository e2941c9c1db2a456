/*
 * Shows each SearchResultItem in an item_search row with a fixed location icon and its
 * descriptionText as the title.
 */
package com.mideto.map.sdk.ui.adapter.search

import com.mideto.library.adapter.base.BaseQuickAdapter
import com.mideto.library.adapter.base.viewholder.BaseDataBindingHolder
import com.mideto.map.sdk.R
import com.mideto.map.sdk.databinding.ItemSearchBinding
import com.mideto.map.sdk.entity.SearchResultItem

class SearchAdapter : BaseQuickAdapter<SearchResultItem, BaseDataBindingHolder<ItemSearchBinding>>(
    R.layout.item_search,
    null
) {

    private val tag = javaClass.simpleName

    override fun convert(holder: BaseDataBindingHolder<ItemSearchBinding>, item: SearchResultItem) {
        holder.dataBinding?.apply {
            // setItem fills the layout's item variable; the icon and title are then written to the
            // views directly, and executePendingBindings applies the bound expressions at once.
            setItem(item)
            icon.setImageResource(R.drawable.ic_location)
            titleText.text = item.descriptionText
            executePendingBindings()
        }
    }
}
