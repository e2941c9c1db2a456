/*
 * Socket response listing the group users who are online; onlineList is null when absent.
 */
package com.mideto.group.bean.socket

import com.mideto.group.bean.GroupUser

class OnlineMembersResponse : SocketResponse() {
    var onlineList: List<GroupUser>? = null
}
