/*
 * Handles the userSettingChangedBcst event. ParseUtil.parseMemberSettingChangedBcst parses the
 * payload, and the result goes to the callback's onMemberSettingChanged without any further
 * checks.
 */
package com.mideto.group.core.socket.broadcast

import com.mideto.group.core.socket.BroadcastCallback
import com.mideto.group.core.socket.ParseUtil
import com.mideto.group.core.socket.SocketBroadcast
import org.json.JSONObject

class MemberSettingChangedBroadcast(callback: BroadcastCallback) : SocketBroadcast(callback) {
    override fun event() = "userSettingChangedBcst"

    override fun onBroadcast(json: JSONObject) {
        callback.onMemberSettingChanged(ParseUtil.parseMemberSettingChangedBcst(json))
    }
}
