package com.mideto.group.bean.socket.bcst

/** A member changed the room's extra parameters (a JSON text, e.g. the radio settings). */
class GroupParamsChangedBcst {
    var roomId: Long = 0L
    var userId: Long = 0L
    var params: String = ""
}
