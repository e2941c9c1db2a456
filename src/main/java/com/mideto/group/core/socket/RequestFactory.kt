/*
 * Creates the socket request objects and routes each response to a one-shot caller callback. For
 * location reports and online-member queries, a fixed RespCallback forwards the result to the
 * matching callback slot and then clears it. Callers must therefore set the slot before the
 * request completes, and each assigned callback receives at most one result.
 */
package com.mideto.group.core.socket

import android.app.Application

import com.mideto.group.bean.ErrorResponse
import com.mideto.group.bean.socket.OnlineMembersResponse
import com.mideto.group.bean.socket.ReportLocationResponse
import com.mideto.group.callback.ResponseCallback
import com.mideto.group.core.socket.request.JoinRequest
import com.mideto.group.core.socket.request.OnlineMembersRequest
import com.mideto.group.core.socket.request.ReportLocationRequest

internal class RequestFactory(application: Application, webSocket: WebSocket) {


    /**
     * The join callback is read from the WebSocket once, at construction.
     */
    var join: JoinRequest = JoinRequest(application, webSocket.getMJoinRespCallback())

    /**
     * There is only one pending caller per request type: assigning a new callback replaces any
     * earlier one that is still waiting.
     */
    var mReportLocationCallback: ResponseCallback<ReportLocationResponse>? = null
    val reportLocation = ReportLocationRequest(application, object : RespCallback<ReportLocationResponse> {
        override fun onFailure(error: ErrorResponse) {
            mReportLocationCallback?._onFailure(error)
            mReportLocationCallback = null
        }

        override fun onResponse(response: ReportLocationResponse) {
            mReportLocationCallback?._onResponse(response)
            mReportLocationCallback = null
        }
    })

    var mOnlineMembersCallback: ResponseCallback<OnlineMembersResponse>? = null
    val onlineMembers = OnlineMembersRequest(application, object : RespCallback<OnlineMembersResponse> {
        override fun onFailure(error: ErrorResponse) {
            mOnlineMembersCallback?._onFailure(error)
            mOnlineMembersCallback = null
        }

        override fun onResponse(response: OnlineMembersResponse) {
            mOnlineMembersCallback?._onResponse(response)
            mOnlineMembersCallback = null
        }
    })


}
