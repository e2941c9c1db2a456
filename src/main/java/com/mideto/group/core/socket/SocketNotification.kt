/*
 * Same listener scheme as SocketBroadcast, but for notification events dispatched to onNotify.
 */
package com.mideto.group.core.socket

import com.mideto.group.core.LogUtil

import io.socket.emitter.Emitter

import org.json.JSONObject

/**
 * 信令
 */
abstract class SocketNotification(protected val callback: NotificationCallback) : Emitter.Listener {

    abstract fun event(): String
    abstract fun onNotify(json: JSONObject)

    override fun call(vararg args: Any?) {
        // Empty calls and non-JSONObject first arguments are ignored. The payload is logged
        // pretty-printed, with a two-space indent, under the event name.
        if (args.isEmpty()) return
        val obj = args[0]
        if (obj is JSONObject) {
            LogUtil.d(event(), obj.toString(2))
            onNotify(obj)
        }
    }
}
