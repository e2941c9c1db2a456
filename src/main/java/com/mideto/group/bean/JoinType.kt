package com.mideto.group.bean

/** How a member may join a room: anyone, or with the room's password. */
enum class JoinType {
    ALLIN,
    NEEDPASSWD
}
