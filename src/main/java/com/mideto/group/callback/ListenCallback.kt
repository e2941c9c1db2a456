/*
 * Listener for pushed group events: disconnects, destination, name, member, params and password
 * changes. Each event has a public abstract handler that the app implements and an internal open
 * twin prefixed with an underscore that the library calls. The base twins forward straight to the
 * matching handler on whatever thread calls them. Subclasses such as ListenerUiCallback override
 * only the twins, so app code keeps implementing the same handlers while delivery changes. Adding
 * an event means adding the abstract handler, its twin here and the override in
 * ListenerUiCallback.
 */
package com.mideto.group.callback

import com.mideto.group.bean.socket.bcst.GroupDestinationChangedBcst
import com.mideto.group.bean.socket.bcst.GroupNameChangedBcst
import com.mideto.group.bean.socket.bcst.GroupParamsChangedBcst
import com.mideto.group.bean.socket.bcst.GroupPasswordChangedBcst
import com.mideto.group.bean.socket.bcst.MemberReportLocationBcst
import com.mideto.group.bean.socket.bcst.MemberSettingChangedBcst
import com.mideto.group.bean.socket.bcst.MemberStatusBcst
import com.mideto.group.bean.socket.ntf.DisconnectNtf

/**
 * Every handler is abstract with no default body, so a subclass must implement all ten.
 */
abstract class ListenCallback {

    /**
     * 车队解散/被踢出群组
     * */
    abstract fun onGroupDisconnect(reason: String?)

    /**
     * Receives the raw notification; its type may equal DisconnectNtf.TYPE_CROWD_OUT or another
     * string.
     */
    abstract fun onDisconnectNtf(disconnectNtf: DisconnectNtf)

    /**
     * 群目的地修改
     * */
    abstract fun onGroupDestinationChangedBcst(groupDestinationChanged: GroupDestinationChangedBcst)

    /**
     * 群名称修改
     * */
    abstract fun onGroupNameChangedBcst(groupNameChanged: GroupNameChangedBcst)

    /**
     * 修改成员信息
     * */
    abstract fun onMemberSettingChangedBcst(memberSettingChanged: MemberSettingChangedBcst)

    /**
     * 上报位置信息
     * */
    abstract fun onMemberReportLocationBcst(memberReportLocation: MemberReportLocationBcst)

    /**
     * 成员加入
     * */
    abstract fun onMemberJoinedBcst(memberJoined: MemberStatusBcst)

    /**
     * 成员离开
     * */
    abstract fun onMemberLeftBcst(memberLeft: MemberStatusBcst)

    /**
     * 房间参数修改
     * */
    abstract fun onGroupParamsChangedBcst(groupParamsChangedBcst: GroupParamsChangedBcst)

    /**
     * 修改入群密码
     * */
    abstract fun onGroupPasswordChangedBcst(groupPasswordChangedBcst: GroupPasswordChangedBcst)


    /**
     * 库内部调用
     * */
    internal open fun _onGroupDisconnect(reason: String?) {
        // Runs synchronously on the caller's thread; a null reason is passed on unchanged.
        onGroupDisconnect(reason)
    }

    internal open fun _onDisconnectNtf(disconnectNtf: DisconnectNtf) {
        onDisconnectNtf(disconnectNtf)
    }

    internal open fun _onGroupDestinationChangedBcst(groupDestinationChanged: GroupDestinationChangedBcst) {
        onGroupDestinationChangedBcst(groupDestinationChanged)
    }

    internal open fun _onGroupNameChangedBcst(groupNameChanged: GroupNameChangedBcst) {
        onGroupNameChangedBcst(groupNameChanged)
    }

    internal open fun _onMemberSettingChangedBcst(memberSettingChanged: MemberSettingChangedBcst) {
        onMemberSettingChangedBcst(memberSettingChanged)
    }

    internal open fun _onMemberReportLocationBcst(memberReportLocation: MemberReportLocationBcst) {
        // The broadcast's location may be null, and the handler gets it as is.
        onMemberReportLocationBcst(memberReportLocation)
    }

    internal open fun _onMemberJoinedBcst(memberJoined: MemberStatusBcst) {
        // Joined and left events share MemberStatusBcst, so a handler tells them apart only by
        // which method was called.
        onMemberJoinedBcst(memberJoined)
    }

    internal open fun _onMemberLeftBcst(memberLeft: MemberStatusBcst) {
        // Same payload type as joined; its groupUser is lateinit and throws if never set.
        onMemberLeftBcst(memberLeft)
    }

    internal open fun _onGroupParamsChangedBcst(groupParamsChangedBcst: GroupParamsChangedBcst) {
        onGroupParamsChangedBcst(groupParamsChangedBcst)
    }

    internal open fun _onGroupPasswordChangedBcst(groupPasswordChangedBcst: GroupPasswordChangedBcst) {
        onGroupPasswordChangedBcst(groupPasswordChangedBcst)
    }
}
