/*
 * Broadcast payload telling that a user changed a room's name.
 */
package com.mideto.group.bean.socket.bcst

class GroupNameChangedBcst {
    var roomId: Long = 0L
    var userId: Long = 0L
    var name: String = ""
}
