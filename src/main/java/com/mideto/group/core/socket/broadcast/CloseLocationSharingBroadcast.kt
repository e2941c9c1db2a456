/*
 * Ties this SocketBroadcast to the closeLocationSharingBcst event name; onBroadcast receives that
 * event's JSON but does nothing with it and calls no callback.
 */
package com.mideto.group.core.socket.broadcast

import com.mideto.group.core.socket.BroadcastCallback
import com.mideto.group.core.socket.SocketBroadcast
import org.json.JSONObject

class CloseLocationSharingBroadcast(callback: BroadcastCallback) : SocketBroadcast(callback) {
    override fun event() = "closeLocationSharingBcst"

    override fun onBroadcast(json: JSONObject) {
    }
}
