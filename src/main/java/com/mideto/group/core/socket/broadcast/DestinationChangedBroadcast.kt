/*
 * Handles the roomDestinationChangedBcst event. onBroadcast parses the JSON payload with
 * ParseUtil.parseDestinationChangedBcst and passes the result straight to the callback's
 * onGroupDestinationChanged.
 */
package com.mideto.group.core.socket.broadcast

import com.mideto.group.core.socket.BroadcastCallback
import com.mideto.group.core.socket.ParseUtil
import com.mideto.group.core.socket.SocketBroadcast
import org.json.JSONObject

class DestinationChangedBroadcast(callback: BroadcastCallback) : SocketBroadcast(callback) {
    override fun event() = "roomDestinationChangedBcst"

    override fun onBroadcast(json: JSONObject) {
        callback.onGroupDestinationChanged(ParseUtil.parseDestinationChangedBcst(json))
    }
}
