/*
 * Sends one request event over a connected Socket.IO socket and turns the matching response event
 * into either a typed result or a failure. emit removes any earlier registration of this object
 * for the response event, registers it again, then logs and sends the request JSON. call detaches
 * the listener when a reply arrives and clears the socket reference, so each emit is answered
 * once. Subclasses supply both event names, the request body and onResponse.
 */
package com.mideto.group.core.socket

import android.app.Application
import com.mideto.group.bean.ErrorResponse
import com.mideto.group.core.LogUtil
import io.socket.client.Socket
import io.socket.emitter.Emitter
import org.json.JSONObject

abstract class SocketRequest<T>(private val application: Application, protected val callback: RespCallback<T>) : Emitter.Listener {

    /**
     * Held only between emit and the reply, so that call can unregister this listener from the
     * same socket.
     */
    private var socket: Socket? = null

    abstract fun responseEvent(): String

    abstract fun requestEvent(): String

    open fun getRequestJson(): JSONObject {
        return JSONObject()
    }

    override fun call(vararg objects: Any) {

        socket?.let {
            it.off(responseEvent(), this)
            socket = null
        }

        // A non-zero "code" in the response is reported as a failure
        if (objects.isNotEmpty()) {
            objects[0].let { obj ->
                if (obj is JSONObject) {
                    LogUtil.d(responseEvent(), obj.toString(2))
                    // A reply without "code" defaults to -1 and is reported as a failure.
                    val code = obj.optInt("code", -1)
                    val message = com.mideto.group.callback.Error.getMessage(application, code)
                        ?: obj.optString("message")
                    if (code != 0) {
                        callback.onFailure(ErrorResponse(code, message))
                        return
                    }
                    onResponse(obj)
                }
            }
        }
    }

    abstract fun onResponse(json: JSONObject)

    fun emit(socket: Socket?) {
        // With a null or disconnected socket nothing is sent and the callback is never called.
        if (socket != null && socket.connected()) {

            this.socket = socket

            // With an empty response event no listener is registered, so nothing calls back.
            if (responseEvent().isNotEmpty()) {
                with(socket) {
                    off(responseEvent(), this@SocketRequest)
                    on(responseEvent(), this@SocketRequest)
                }
            }

            val requestJson = getRequestJson()
            LogUtil.d(requestEvent(), requestJson.toString(2))

            socket.emit(requestEvent(), requestJson)
        }
    }
}
