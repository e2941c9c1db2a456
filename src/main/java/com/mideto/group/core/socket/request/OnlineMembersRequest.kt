/*
 * Requests the online members of a room and maps the getOnlineMembersResp reply into an
 * OnlineMembersResponse. Each entry becomes a GroupUser with id, nickname and avatar. The callback
 * always receives a response, even when the reply has no list.
 */
package com.mideto.group.core.socket.request

import android.app.Application
import com.mideto.group.bean.GroupUser
import com.mideto.group.bean.socket.OnlineMembersResponse
import com.mideto.group.core.LogUtil
import com.mideto.group.core.socket.RespCallback
import com.mideto.group.core.socket.SocketRequest
import org.json.JSONObject

class OnlineMembersRequest(application: Application, callback: RespCallback<OnlineMembersResponse>) : SocketRequest<OnlineMembersResponse>(application, callback) {
    /**
     * 0 means no room was chosen. getRequestJson adds roomId only when the value is positive, so
     * with 0 or a negative value an empty object is sent.
     */
    var roomId = 0L

    override fun getRequestJson(): JSONObject {
        val req = JSONObject()
        try {
            if (roomId > 0) {
                req.put("roomId", roomId)
            }
        } catch (e: Exception) {
            LogUtil.stack(requestEvent(), e)
        }
        return req
    }

    override fun onResponse(json: JSONObject) {
        val resp = OnlineMembersResponse()

        // When onlineList is missing, resp.onlineList is not assigned. When it is an empty array,
        // an empty list is assigned instead.
        val onlineList = json.optJSONArray("onlineList")
        if (onlineList != null) {
            val members = ArrayList<GroupUser>()
            val onlineLength: Int = onlineList.length()
            if (onlineLength > 0) {
                // For onlineLength 3, this loop visits indices 0, 1 and 2.
                for (i in 0..(onlineLength - 1)) {
                    val obj = onlineList.optJSONObject(i)
                    // Entries that are not JSON objects are skipped. Missing fields fall back to
                    // optLong's 0 and optString's empty string.
                    if (obj != null) {
                        members.add(GroupUser().apply {
                            userId = obj.optLong("userId")
                            nickName = obj.optString("nickName")
                            avatar = obj.optString("avatar")
                        })
                    }
                }
            }
            resp.onlineList = members
        }

        callback.onResponse(resp)
    }

    override fun requestEvent() = "getOnlineMembers"

    override fun responseEvent() = "getOnlineMembersResp"
}
