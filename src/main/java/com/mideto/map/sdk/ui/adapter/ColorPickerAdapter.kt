/*
 * Binds each LayerColorType to a swatch row and shows the preview view only on the row equal to
 * selectedColor.
 */
package com.mideto.map.sdk.ui.adapter

import android.graphics.Color
import android.view.View
import com.mideto.library.adapter.base.BaseQuickAdapter
import com.mideto.library.adapter.base.viewholder.BaseDataBindingHolder
import com.mideto.map.sdk.R
import com.mideto.map.sdk.databinding.ItemColorPickerBinding
import com.mideto.map.sdk.enums.LayerColorType

class ColorPickerAdapter : BaseQuickAdapter<LayerColorType, BaseDataBindingHolder<ItemColorPickerBinding>>(R.layout.item_color_picker) {
    /**
     * Set only while binding, so it holds the layout position of the selected row as of its last
     * bind, and stays 0 until that row is bound.
     */
    var selectedPosition = 0
        private set

    /**
     * Assigning this does not rebind rows, so the preview moves only after a refresh.
     */
    var selectedColor : LayerColorType = LayerColorType.BLUE

    override fun convert(holder: BaseDataBindingHolder<ItemColorPickerBinding>, item: LayerColorType) {
        holder.dataBinding?.apply {
            // Color.parseColor throws IllegalArgumentException if item.value is not a colour
            // string it recognises.
            color = Color.parseColor(item.value)
            colorPreview.visibility = if (item == selectedColor) View.VISIBLE else View.GONE
            if (item == selectedColor) {
                selectedPosition = holder.layoutPosition
            }
        }
    }
}
