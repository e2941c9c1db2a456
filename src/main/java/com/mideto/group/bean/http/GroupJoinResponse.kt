package com.mideto.group.bean.http

import com.mideto.group.bean.Group
import com.mideto.group.bean.WsConnParams

/**
 * Same shape as GroupCreateResponse: both the ws parameters and the room are required.
 */
class GroupJoinResponse (
    val wsConnParams: WsConnParams,         // room ws 连接所需参数
    val room: Group               // room 信息
)
