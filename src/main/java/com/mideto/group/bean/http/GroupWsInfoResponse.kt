package com.mideto.group.bean.http

import com.mideto.group.bean.WsConnParams

/**
 * 群组的webSocket连接参数
 */

data class GroupWsInfoResponse(
    val roomId            :Int,
    val wsConnParams      :WsConnParams
)
