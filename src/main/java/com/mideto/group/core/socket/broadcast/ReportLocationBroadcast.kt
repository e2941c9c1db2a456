/*
 * Handles the locationBcst event, which reports another member's position. It parses the payload
 * with ParseUtil.parseReportLocationBcst and forwards it to onMemberReportLocation.
 */
package com.mideto.group.core.socket.broadcast

import com.mideto.group.core.socket.BroadcastCallback
import com.mideto.group.core.socket.ParseUtil
import com.mideto.group.core.socket.SocketBroadcast
import org.json.JSONObject

class ReportLocationBroadcast(callback: BroadcastCallback) : SocketBroadcast(callback) {
    override fun event() = "locationBcst"

    override fun onBroadcast(json: JSONObject) {
        callback.onMemberReportLocation(ParseUtil.parseReportLocationBcst(json))
    }
}
