/*
 * Ties this SocketBroadcast to the openLocationSharingBcst event name; onBroadcast receives the
 * JSON but calls no callback.
 */
package com.mideto.group.core.socket.broadcast

import com.mideto.group.core.socket.BroadcastCallback
import com.mideto.group.core.socket.SocketBroadcast
import org.json.JSONObject

class OpenLocationSharingBroadcast(callback: BroadcastCallback) : SocketBroadcast(callback) {
    override fun event() = "openLocationSharingBcst"

    override fun onBroadcast(json: JSONObject) {
    }
}
