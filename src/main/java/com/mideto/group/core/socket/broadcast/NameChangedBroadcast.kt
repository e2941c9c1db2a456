/*
 * Handles the roomNameChangedBcst event. It parses the JSON with ParseUtil.parseNameChangedBcst
 * and forwards the result directly to the callback's onGroupNameChanged.
 */
package com.mideto.group.core.socket.broadcast

import com.mideto.group.core.socket.BroadcastCallback
import com.mideto.group.core.socket.ParseUtil
import com.mideto.group.core.socket.SocketBroadcast
import org.json.JSONObject

class NameChangedBroadcast(callback: BroadcastCallback) : SocketBroadcast(callback) {
    override fun event() = "roomNameChangedBcst"

    override fun onBroadcast(json: JSONObject) {
        callback.onGroupNameChanged(ParseUtil.parseNameChangedBcst(json))
    }
}
