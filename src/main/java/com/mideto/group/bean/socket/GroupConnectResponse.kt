/*
 * Socket response for a group connection, carrying the group destination, which stays null when
 * not set.
 */
package com.mideto.group.bean.socket

import com.mideto.group.bean.GroupDestination

class GroupConnectResponse : SocketResponse() {
    var dest: GroupDestination? = null
}
