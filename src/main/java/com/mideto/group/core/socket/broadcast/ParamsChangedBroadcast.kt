/*
 * Handles the roomParamsChangedBcst event. The payload is parsed by
 * ParseUtil.parseParamsChangedBcst, and the result is passed straight to the callback's
 * onGroupParamsChanged.
 */
package com.mideto.group.core.socket.broadcast

import com.mideto.group.core.socket.BroadcastCallback
import com.mideto.group.core.socket.ParseUtil
import com.mideto.group.core.socket.SocketBroadcast
import org.json.JSONObject

class ParamsChangedBroadcast(callback: BroadcastCallback) : SocketBroadcast(callback) {
    override fun event() = "roomParamsChangedBcst"

    override fun onBroadcast(json: JSONObject) {
        callback.onGroupParamsChanged(ParseUtil.parseParamsChangedBcst(json))
    }
}
