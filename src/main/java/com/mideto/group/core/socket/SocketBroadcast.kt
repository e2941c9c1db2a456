/*
 * Base for socket broadcast listeners: subclasses name their event and handle its JSON payload.
 */
package com.mideto.group.core.socket

import com.mideto.group.core.LogUtil

import io.socket.emitter.Emitter

import org.json.JSONObject

abstract class SocketBroadcast(protected val callback: BroadcastCallback) : Emitter.Listener {

    abstract fun event(): String
    abstract fun onBroadcast(json: JSONObject)

    override fun call(vararg args: Any?) {
        // Only a JSONObject first argument is logged and passed on; anything else is dropped
        // silently.
        if (args.isEmpty()) return
        val obj = args[0]
        if (obj is JSONObject) {
            LogUtil.d(event(), obj.toString(2))
            onBroadcast(obj)
        }
    }
}
