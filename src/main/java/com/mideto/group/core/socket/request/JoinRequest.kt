/*
 * Sends the join request with a token and turns the joinResp reply into a GroupConnectResponse for
 * the callback. The token must be assigned before the request JSON is built, because
 * getRequestJson reads it at that moment.
 */
package com.mideto.group.core.socket.request

import android.app.Application
import com.mideto.group.bean.GroupDestination
import com.mideto.group.bean.socket.GroupConnectResponse
import com.mideto.group.core.LogUtil
import com.mideto.group.core.socket.RespCallback
import com.mideto.group.core.socket.SocketRequest
import org.json.JSONObject

class JoinRequest(application: Application, callback: RespCallback<GroupConnectResponse>) : SocketRequest<GroupConnectResponse>(application, callback) {
    /**
     * If the token is never set, the request carries an empty string under token.
     */
    var token = ""

    override fun getRequestJson(): JSONObject {
        val json = JSONObject()
        try {
            json.put("token", token)
        } catch (e: Exception) {
            LogUtil.stack(requestEvent(), e)
        }
        return json
    }

    override fun onResponse(json: JSONObject) {
        val resp = GroupConnectResponse()
        try {
            // optString returns the field's text whether dest arrives as a nested object or as a
            // string holding JSON. When dest is absent, the text is empty and resp.dest stays
            // unset.
            val destJson: String = json.optString("dest")
            if (destJson.isNotEmpty()) {
                resp.dest = GroupDestination.convertInstance(JSONObject(destJson))
            }
        } catch (e: Exception) {
            // A malformed dest is only printed here. The callback still receives the response,
            // with dest left unset.
            e.printStackTrace()
        }
        callback.onResponse(resp)
    }

    override fun requestEvent() = "join"

    override fun responseEvent() = "joinResp"
}
