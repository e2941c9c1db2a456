/*
 * Broadcast payload for a change to a room's destination, naming the user who made it and the new
 * destination.
 */
package com.mideto.group.bean.socket.bcst

import com.mideto.group.bean.DestinationChangeType
import com.mideto.group.bean.GroupDestination

class GroupDestinationChangedBcst {
    /**
     * Defaults to EDIT when no type is filled in.
     */
    var type: DestinationChangeType = DestinationChangeType.EDIT
    var userId: Long = 0L
    var roomId: Long = 0L
    var dest: GroupDestination? = null
}
