/*
 * Handles the memberJoinedBcst event. It parses the payload with ParseUtil.parseMemberStatusBcst,
 * the same parser MemberLeftBroadcast uses, and reports the result through onMemberJoined.
 */
package com.mideto.group.core.socket.broadcast

import com.mideto.group.core.socket.BroadcastCallback
import com.mideto.group.core.socket.ParseUtil
import com.mideto.group.core.socket.SocketBroadcast
import org.json.JSONObject

class MemberJoinedBroadcast(callback: BroadcastCallback) : SocketBroadcast(callback) {
    override fun event() = "memberJoinedBcst"

    override fun onBroadcast(json: JSONObject) {
        callback.onMemberJoined(ParseUtil.parseMemberStatusBcst(json))
    }
}
