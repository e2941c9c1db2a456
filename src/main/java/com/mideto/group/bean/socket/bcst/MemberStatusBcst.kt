/*
 * Broadcast payload for a member joining or leaving a room.
 */
package com.mideto.group.bean.socket.bcst

import com.mideto.group.bean.GroupUser

class MemberStatusBcst {
    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException.
     */
    lateinit var groupUser: GroupUser
    var roomId: Long = 0
}
