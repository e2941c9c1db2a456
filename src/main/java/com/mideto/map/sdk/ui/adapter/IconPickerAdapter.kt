/*
 * Binds each LayerIconType to a label that shows its string with a vector icon above the text. The
 * row equal to selectedIcon gets a distinct tint and the selected state. selectedPosition records
 * that row's layout position whenever it binds.
 */
package com.mideto.map.sdk.ui.adapter

import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat
import com.mideto.base.ui.binding_adapter.TextViewBindingAdapter2
import com.mideto.library.adapter.base.BaseQuickAdapter
import com.mideto.library.adapter.base.viewholder.BaseDataBindingHolder
import com.mideto.map.sdk.R
import com.mideto.map.sdk.databinding.ItemIconPickerBinding
import com.mideto.map.sdk.enums.LayerIconType

class IconPickerAdapter : BaseQuickAdapter<LayerIconType, BaseDataBindingHolder<ItemIconPickerBinding>>(R.layout.item_icon_picker) {
    var selectedPosition  = 0
        private set

    /**
     * Assigning this does not rebind rows, so the highlight moves only after a refresh.
     */
    var selectedIcon = LayerIconType.CAMPSITE

    override fun convert(holder: BaseDataBindingHolder<ItemIconPickerBinding>, item: LayerIconType) {
        holder.dataBinding?.apply {
            iconLabel.text = context.resources.getString(item.strId)
            // create returns null if the resource cannot load; the ?. calls then skip tinting.
            val vector  = VectorDrawableCompat.create(context.resources, item.resId, null)
            if (item == selectedIcon) {
                selectedPosition = holder.layoutPosition
                vector?.setTint(context.resources.getColor(R.color.tab_selected_text))
            } else {
                vector?.setTint(context.resources.getColor(R.color.text_1_color))
            }
            // The dp_32 dimension in pixels is truncated to Int and used for both width and
            // height, giving a square icon.
            val size = context.resources.getDimension(R.dimen.dp_32).toInt()
            // setCompoundDrawables draws within a drawable's existing bounds, so bounds are
            // applied first; the second slot places the icon above the text.
            iconLabel.setCompoundDrawables(null, TextViewBindingAdapter2.applyBounds(vector,size,size),null,null)
            iconLabel.isSelected = item == selectedIcon
        }
    }
}
