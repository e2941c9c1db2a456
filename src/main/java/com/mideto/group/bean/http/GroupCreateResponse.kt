package com.mideto.group.bean.http

import com.mideto.group.bean.Group
import com.mideto.group.bean.WsConnParams

/**
 * Returns the ws connection parameters together with the room, and neither is nullable.
 */
class GroupCreateResponse (
    val wsConnParams: WsConnParams,         // room ws 连接所需参数
    val room: Group               // room 信息
)
