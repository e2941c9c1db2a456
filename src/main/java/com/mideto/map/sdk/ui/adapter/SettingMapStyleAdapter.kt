package com.mideto.map.sdk.ui.adapter

import com.mideto.library.adapter.base.BaseQuickAdapter
import com.mideto.library.adapter.base.viewholder.BaseDataBindingHolder
import com.mideto.map.sdk.R
import com.mideto.map.sdk.databinding.ItemSettingMapStyleBinding

class SettingMapStyleAdapter(data: List<String>) : BaseQuickAdapter<String, BaseDataBindingHolder<ItemSettingMapStyleBinding>>(R.layout.item_setting_map_style, data) {
    private val tag = "SettingMapStyleAdapter"

    override fun convert(holder: BaseDataBindingHolder<ItemSettingMapStyleBinding>, item: String) {
        holder.dataBinding?.apply {
            styleName = item
            // executePendingBindings applies styleName now rather than on the next frame, so
            // recycled rows never show old text.
            styleText.isSelected = holder.adapterPosition == selectedPosition
            executePendingBindings()
        }
    }

    /**
     * -1 means no row is selected. Setting it does not refresh rows: the change shows only after
     * the caller triggers a rebind.
     */
    var selectedPosition = -1
}
