/*
 * Binds each saved search-history place to a row of the google_item_search_history2 layout through
 * data binding.
 */
package net.fennora.carman.google.map.adapter

import com.mideto.library.adapter.base.BaseQuickAdapter
import com.mideto.library.adapter.base.viewholder.BaseDataBindingHolder

import net.fennora.carman.google.map.R
import net.fennora.carman.google.map.databinding.GoogleItemSearchHistory2Binding
import net.fennora.carman.google.map.enter.StoragePoiInfo

class SearchHisListAdapter : BaseQuickAdapter<StoragePoiInfo, BaseDataBindingHolder<GoogleItemSearchHistory2Binding>>(R.layout.google_item_search_history2) {
    override fun convert(holder: BaseDataBindingHolder<GoogleItemSearchHistory2Binding>, item: StoragePoiInfo) {
        // dataBinding is nullable; when it is null, nothing is assigned to the row.
        holder.dataBinding?.poiInfo = item
    }
}
