/*
 * Reports the device's position under the location event. The Location set before sending is
 * packed into short keys: l for the encoded coordinates, d for bearing and s for speed.
 */
package com.mideto.group.core.socket.request

import geo.CoordinateUtil
import android.app.Application
import android.location.Location
import com.mideto.group.bean.socket.ReportLocationResponse
import com.mideto.group.core.LogUtil
import com.mideto.group.core.socket.RespCallback
import com.mideto.group.core.socket.SocketRequest
import org.json.JSONObject

class ReportLocationRequest(application: Application, callback: RespCallback<ReportLocationResponse> ) : SocketRequest<ReportLocationResponse>(application, callback) {
    var location: Location? = null

    override fun getRequestJson(): JSONObject {
        val request = JSONObject()
        try {
            val location: Location? = location
            // If location was never set, an empty JSON object is sent.
            if (location != null) {
                // CoordinateUtil.encode combines latitude and longitude into one value, which is
                // stored under l.
                val wgs84 = CoordinateUtil.encode(location.latitude, location.longitude)
                request.put("l", wgs84)
                request.put("d", location.bearing)
                request.put("s", location.speed)
            }
        } catch (e: Exception) {
            LogUtil.stack(requestEvent(), e)
        }
        return request
    }

    /**
     * Nothing is read from the reply. The callback gets a new ReportLocationResponse whatever the
     * JSON holds.
     */
    override fun onResponse(json: JSONObject) {
        callback.onResponse(ReportLocationResponse())
    }

    override fun requestEvent() = "location"

    override fun responseEvent() = ""
}
