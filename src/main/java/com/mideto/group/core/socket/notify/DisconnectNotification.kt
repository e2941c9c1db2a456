/*
 * Handles the disconnectNtf notification. onNotify parses its JSON with
 * ParseUtil.parseDisconnectNtf and passes the result to the callback's onDisconnect.
 */
package com.mideto.group.core.socket.notify

import com.mideto.group.core.socket.NotificationCallback
import com.mideto.group.core.socket.ParseUtil
import com.mideto.group.core.socket.SocketNotification
import org.json.JSONObject

class DisconnectNotification(callback: NotificationCallback) : SocketNotification(callback) {
    override fun event() = "disconnectNtf"

    override fun onNotify(json: JSONObject) {
        callback.onDisconnect(ParseUtil.parseDisconnectNtf(json))
    }
}
