/*
 * Fills an item_group_member row from a GroupMember by setting binding flags from the member's
 * fields, loading the avatar through Glide as a circle crop and using the nickname as the
 * subtitle.
 */
package com.mideto.map.sdk.ui.adapter.group

import com.bumptech.glide.Glide
import com.mideto.library.adapter.base.BaseQuickAdapter
import com.mideto.library.adapter.base.viewholder.BaseDataBindingHolder
import com.mideto.map.sdk.R
import com.mideto.map.sdk.databinding.ItemGroupMemberBinding
import com.mideto.map.sdk.entity.GroupMember
import app.group.GroupUtil

class GroupMemberAdapter : BaseQuickAdapter<GroupMember, BaseDataBindingHolder<ItemGroupMemberBinding>>(
    R.layout.item_group_member,
    null
) {

    override fun convert(
        holder: BaseDataBindingHolder<ItemGroupMemberBinding>,
        item: GroupMember
    ) {
        holder.dataBinding?.apply {
            // admin is true only on the row whose userId equals GroupUtil.currentUserId.
            admin=item.userId == GroupUtil.currentUserId
            self = item.select

            // A recycled row may still hold a Glide request for another member, so the null branch
            // clears it before setting the default image; otherwise a late load could replace the
            // placeholder.
            if(item.avatar != null){
                Glide.with(context).load(item.avatar).placeholder(R.drawable.ic_avatar_default).circleCrop().into(avatar)
            } else {
                Glide.with(context).clear(avatar)
                avatar.setImageResource(R.drawable.ic_avatar_default)
            }
            online = item.point == null
            subtitle = item.nickName
        }
    }

    companion object
}
