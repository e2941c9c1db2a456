/*
 * Handles the memberLeftBcst event. It parses the payload with ParseUtil.parseMemberStatusBcst,
 * the same parser MemberJoinedBroadcast uses, and reports the result through onMemberLeft.
 */
package com.mideto.group.core.socket.broadcast

import com.mideto.group.core.socket.BroadcastCallback
import com.mideto.group.core.socket.ParseUtil
import com.mideto.group.core.socket.SocketBroadcast
import org.json.JSONObject

class MemberLeftBroadcast(callback: BroadcastCallback) : SocketBroadcast(callback) {
    override fun event() = "memberLeftBcst"

    override fun onBroadcast(json: JSONObject) {
        callback.onMemberLeft(ParseUtil.parseMemberStatusBcst(json))
    }
}
