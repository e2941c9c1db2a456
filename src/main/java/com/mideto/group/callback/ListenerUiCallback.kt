/*
 * Internal ListenCallback that sends every library-side twin call through UiHandler.runOnUiThread,
 * so the app's handlers run on the UI thread. It overrides all ten twins and leaves the abstract
 * handlers to the concrete subclass. Each lambda captures the event object itself, so the handler
 * sees whatever state that object holds when the lambda runs. A twin left without an override here
 * would still fire on the caller's thread.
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
import com.mideto.group.core.UiHandler

/**
 * 库内部的类，外部请勿使用
 * */
internal abstract class ListenerUiCallback : ListenCallback() {
    override fun _onGroupDisconnect(reason: String?) {
        // A null reason is captured and delivered unchanged.
        UiHandler.runOnUiThread { onGroupDisconnect(reason) }
    }

    override fun _onDisconnectNtf(disconnectNtf: DisconnectNtf) {
        UiHandler.runOnUiThread { onDisconnectNtf(disconnectNtf) }
    }

    override fun _onGroupDestinationChangedBcst(groupDestinationChanged: GroupDestinationChangedBcst) {
        UiHandler.runOnUiThread { onGroupDestinationChangedBcst(groupDestinationChanged) }
    }

    override fun _onGroupNameChangedBcst(groupNameChanged: GroupNameChangedBcst) {
        UiHandler.runOnUiThread { onGroupNameChangedBcst(groupNameChanged) }
    }

    override fun _onMemberSettingChangedBcst(memberSettingChanged: MemberSettingChangedBcst) {
        UiHandler.runOnUiThread { onMemberSettingChangedBcst(memberSettingChanged) }
    }

    override fun _onMemberReportLocationBcst(memberReportLocation: MemberReportLocationBcst) {
        // Each location report makes its own runOnUiThread request.
        UiHandler.runOnUiThread { onMemberReportLocationBcst(memberReportLocation) }
    }

    override fun _onMemberJoinedBcst(memberJoined: MemberStatusBcst) {
        // Joined and left both pass MemberStatusBcst; only the chosen handler tells them apart.
        UiHandler.runOnUiThread { onMemberJoinedBcst(memberJoined) }
    }

    override fun _onMemberLeftBcst(memberLeft: MemberStatusBcst) {
        UiHandler.runOnUiThread { onMemberLeftBcst(memberLeft) }
    }

    override fun _onGroupParamsChangedBcst(groupParamsChangedBcst: GroupParamsChangedBcst) {
        UiHandler.runOnUiThread { onGroupParamsChangedBcst(groupParamsChangedBcst) }
    }

    override fun _onGroupPasswordChangedBcst(groupPasswordChangedBcst: GroupPasswordChangedBcst) {
        UiHandler.runOnUiThread { onGroupPasswordChangedBcst(groupPasswordChangedBcst) }
    }
}
