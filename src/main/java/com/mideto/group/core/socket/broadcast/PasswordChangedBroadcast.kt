/*
 * Handles the roomPasswordChangedBcst event. The payload is parsed by
 * ParseUtil.parsePasswordChangedBcst, and the result goes directly to the callback's
 * onGroupPasswordChanged.
 */
package com.mideto.group.core.socket.broadcast

import com.mideto.group.core.socket.BroadcastCallback
import com.mideto.group.core.socket.ParseUtil
import com.mideto.group.core.socket.SocketBroadcast
import org.json.JSONObject

class PasswordChangedBroadcast(callback: BroadcastCallback) : SocketBroadcast(callback) {
    override fun event() = "roomPasswordChangedBcst"

    override fun onBroadcast(json: JSONObject) {
        callback.onGroupPasswordChanged(ParseUtil.parsePasswordChangedBcst(json))
    }
}
