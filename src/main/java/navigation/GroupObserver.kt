package navigation

import com.mideto.map.sdk.entity.GroupMember

/** Told of the riding group's changes (GroupUtil.listeners): room, radio, members, the followed member. */
interface GroupObserver {
    fun onRadioInfoChanged()

    fun onGroupChanged()

    fun onMembersChanged(memberId: Long?, onlyMap: Boolean)

    fun onSelectedMemberChanged(member: GroupMember?)

    fun onSelectedMemberUpdated(member: GroupMember?)
}
