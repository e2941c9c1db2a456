/*
 * Binds each Group to an item_group_list row through data binding, and registers the settings
 * button and the group-info area as child click targets so the host's child-click listener can
 * tell which part of a row was tapped.
 */
package com.mideto.map.sdk.ui.adapter.group

import com.mideto.group.bean.Group
import com.mideto.library.adapter.base.BaseQuickAdapter
import com.mideto.library.adapter.base.viewholder.BaseDataBindingHolder
import com.mideto.map.sdk.R
import com.mideto.map.sdk.databinding.ItemGroupListBinding

class GroupListAdapter : BaseQuickAdapter<Group, BaseDataBindingHolder<ItemGroupListBinding>>(
    R.layout.item_group_list,
    null
){

    init {
        addChildClickViewIds(R.id.btn_setting)
        addChildClickViewIds(R.id.vg_group_info)
    }

    override fun convert(
        holder: BaseDataBindingHolder<ItemGroupListBinding>,
        item: Group
    ) {
        holder.dataBinding?.apply {
            group=item
            // Flushing here applies the new group at once, so a recycled row does not show the
            // previous group for a frame.
            executePendingBindings()
        }

    }

    companion object
}
