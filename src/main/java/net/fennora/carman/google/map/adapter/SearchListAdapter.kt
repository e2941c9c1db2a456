/*
 * Shows search results, one StoragePoiInfo per row of the google_item_search_history layout, by
 * handing each item to the row's binding.
 */
package net.fennora.carman.google.map.adapter

import com.mideto.library.adapter.base.BaseQuickAdapter
import com.mideto.library.adapter.base.viewholder.BaseDataBindingHolder

import net.fennora.carman.google.map.R
import net.fennora.carman.google.map.databinding.GoogleItemSearchHistoryBinding
import net.fennora.carman.google.map.enter.StoragePoiInfo

/**
 * 搜索结果Adapter
 */
class SearchListAdapter : BaseQuickAdapter<StoragePoiInfo, BaseDataBindingHolder<GoogleItemSearchHistoryBinding>>(R.layout.google_item_search_history) {

    override fun convert(holder: BaseDataBindingHolder<GoogleItemSearchHistoryBinding>, item: StoragePoiInfo) {
        // Setting poiInfo lets the layout's binding expressions fill the row; nothing is set if
        // the holder has no binding.
        holder.dataBinding?.poiInfo = item
    }

}
