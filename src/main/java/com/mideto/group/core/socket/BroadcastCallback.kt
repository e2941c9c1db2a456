/*
 * Gives one method per socket broadcast kind, each taking the already parsed bean. The implementer
 * gets one call per broadcast received.
 */
package com.mideto.group.core.socket

import com.mideto.group.bean.socket.bcst.GroupDestinationChangedBcst
import com.mideto.group.bean.socket.bcst.GroupNameChangedBcst
import com.mideto.group.bean.socket.bcst.GroupParamsChangedBcst
import com.mideto.group.bean.socket.bcst.GroupPasswordChangedBcst
import com.mideto.group.bean.socket.bcst.MemberReportLocationBcst
import com.mideto.group.bean.socket.bcst.MemberSettingChangedBcst
import com.mideto.group.bean.socket.bcst.MemberStatusBcst

/** Each broadcast listener reports its parsed broadcast here. */
interface BroadcastCallback {
    fun onGroupDestinationChanged(bcst: GroupDestinationChangedBcst)
    fun onGroupNameChanged(bcst: GroupNameChangedBcst)
    fun onGroupParamsChanged(bcst: GroupParamsChangedBcst)
    fun onGroupPasswordChanged(bcst: GroupPasswordChangedBcst)
    /**
     * Joins and leaves share MemberStatusBcst, so only the method called tells one from the other.
     */
    fun onMemberJoined(bcst: MemberStatusBcst)
    fun onMemberLeft(bcst: MemberStatusBcst)
    fun onMemberReportLocation(bcst: MemberReportLocationBcst)
    fun onMemberSettingChanged(bcst: MemberSettingChangedBcst)
}
